/*
 * Signs in as alice, waits for the chat list so the bottom bar is up, opens the calls tab, and
 * checks the seeded call's participants line and its audio-call label.
 */
package chat.telefon.app.ui.screens

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import chat.telefon.app.AppTest
import org.junit.Test

/** J24: the calls tab lists the seeded, finished call. */
class CallsTest : AppTest() {
    @Test
    fun listsAFinishedCall() {
        launch("alice")
        compose.waitForText("Команда")
        compose.onNodeWithContentDescription("Звонки").performClick()
        compose.waitForText("Alice → Bob")
        compose.onNodeWithText("Аудиозвонок").assertExists()
    }
}
