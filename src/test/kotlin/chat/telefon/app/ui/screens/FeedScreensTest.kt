/*
 * Exercises the feed as a guest and as alice: listing and opening posts, comments, and the post
 * composer. openFeed goes from the chat list to the news tab; publish taps the button and waits
 * for the composer to close. The media test feeds the composer a picked file through Robolectric's
 * content-resolver and activity-result shadows, holding back the file's bytes so the upload stays
 * in progress until the test lets it finish.
 */
package chat.telefon.app.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import chat.telefon.app.AppTest
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J2, J3, J13, J14: the feed, a post, the composer. */
class FeedScreensTest : AppTest() {
    @Test
    fun guestFeedListsPostsAndOpensLogin() {
        // With no user, launch starts signed out.
        launch()
        compose.waitForText("Заметки Боба", substring = true)
        compose.onNodeWithText("Вернулась из Казани", substring = true).assertExists()
        compose.onNodeWithText("Войти").performClick()
        compose.waitForText("Забыли пароль?")
    }

    @Test
    fun postOpensWithComments() {
        launch()
        compose.waitForText("Всем привет", substring = true)
        // The unmerged tree is searched so the click lands on the text node itself, not on a
        // merged parent.
        compose.onNodeWithText("Всем привет", substring = true, useUnmergedTree = true).performClick()
        compose.waitForText("Добро пожаловать, Алиса!")
        compose.onNodeWithText("Комментарии: 1").assertExists()
    }

    @Test
    fun signedInFeedOpensPostAndReloadsAfterNewPost() {
        launch("alice")
        openFeed()
        compose.onNodeWithText("Заметки Боба", substring = true, useUnmergedTree = true).performClick()
        compose.waitForText("Комментарии: 0")
        compose.onNodeWithContentDescription("Назад").performClick()
        compose.onNodeWithContentDescription("Новый пост").performClick()
        compose.onNodeWithText("Текст поста").performTextInput("Новый пост из теста")
        publish()
        compose.waitForText("Новый пост из теста")
    }

    @Test
    fun postWithLinkButtonIsPublishedAndUploadInFlightBlocksPublish() {
        val scenario = launch("alice")
        openFeed()
        compose.onNodeWithContentDescription("Новый пост").performClick()
        compose.onNodeWithText("Текст поста").performTextInput("Пост с кнопкой")
        compose.onNodeWithText("+ Добавить кнопку").performClick()
        compose.onNodeWithText("Текст кнопки").performTextInput("Сайт")
        compose.onNodeWithText("Ссылка (URL)").performTextInput("https://telefon.example")

        // A picked file whose bytes are held back keeps its upload running.
        val release = CountDownLatch(1)
        val uri = Uri.parse("content://test/photo.jpg")
        // The stream blocks on the latch at its first read, then yields one byte and reports end
        // of stream, so the upload is one byte long.
        shadowOf(context.contentResolver).registerInputStream(uri, object : InputStream() {
            var sent = false
            override fun read(): Int { release.await(); return if (sent) -1 else 1.also { sent = true } }
        })
        compose.onNodeWithText("+ Добавить медиа").performClick()
        // The media button starts an activity for a result; the shadow returns the registered URI
        // as if the user had picked it.
        scenario.onActivity { a ->
            val req = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitForText("Загрузка…")
        compose.onNodeWithText("Опубликовать").performClick()
        // Publishing while the upload runs is refused with a notice to wait, and the composer
        // stays open.
        compose.waitForText("Дождитесь окончания загрузки медиа")

        // Releasing the latch lets the blocked read finish, so the upload completes.
        release.countDown()
        compose.waitForText("Загружено")
        publish()
        compose.waitForText("Пост с кнопкой")
        compose.onNodeWithText("Сайт").assertExists()
    }

    /** Publishes and waits until the composer has closed and the feed shows again. */
    private fun publish() {
        compose.onNodeWithText("Опубликовать").performClick()
        // Publishing is done only once the button is gone; the news tab label then confirms the
        // feed is back.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Опубликовать").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Новости")
    }

    private fun openFeed() {
        compose.waitForText("Команда")
        compose.onNodeWithContentDescription("Новости").performClick()
        compose.waitForText("Заметки Боба", substring = true)
    }
}
