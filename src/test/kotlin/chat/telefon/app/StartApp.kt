package chat.telefon.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`):
 * starts the stubs/ backend as its own process on a free loopback port, points the app's server
 * setting at it, launches MainActivity under Robolectric, prints the first screen's texts and saves
 * it as target/start-screen.png. Its name keeps it out of the test suite.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val java = "${System.getProperty("java.home")}/bin/java"
        val backend = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "chat.telefon.stub.StubBackendKt")
            .redirectErrorStream(true).start()
        try {
            val baseUrl = backend.inputStream.bufferedReader().readLine()
            println("Backend (stubs/server): $baseUrl")
            System.setProperty("telefon.server", baseUrl)
            val scenario = ActivityScenario.launch(MainActivity::class.java)
            val texts = SemanticsMatcher("has text") { SemanticsProperties.Text in it.config }
            compose.waitUntil(10_000) {
                compose.onAllNodes(hasText("Загрузка…")).fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodes(texts, useUnmergedTree = true).fetchSemanticsNodes().size > 2
            }
            compose.onAllNodes(texts, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it.text) }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screen saved: target/start-screen.png")
        } finally {
            backend.destroy()
        }
    }
}
