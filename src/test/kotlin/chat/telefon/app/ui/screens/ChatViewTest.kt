/*
 * Drives the chat between alice and bob through the UI, while a second socket acting as bob or a
 * direct backend call produces the other side. Each test starts with openBobChat. lastMessage
 * reads the stored newest message over REST to check what the app sent, and chatViewModel finds
 * the chat's view model so a test can call it directly. Several tests shut the backend down to
 * reach the failure toasts.
 */
package chat.telefon.app.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelStore
import chat.telefon.app.AppTest
import chat.telefon.app.str
import chat.telefon.app.ui.screens.chat.ChatViewModel
import java.io.File
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J9–J12: the chat with Bob, opened from alice's chat list. */
class ChatViewTest : AppTest() {
    /**
     * Returns the scenario so a test can reach the activity; the last two waits make sure the
     * peer's status line and the seeded first message are showing before anything is tapped.
     */
    private fun openBobChat() = launch("alice").also {
        compose.waitForText("Bob")
        compose.onNodeWithText("Bob").performClick()
        compose.waitForText("в сети")
        compose.waitForText("Привет, Алиса! Как дела?")
    }

    /** The newest message of the chat as the backend stores it. */
    private fun lastMessage() =
        call("GET", "api/chats/c-ab/messages", token = login("alice").str("access_token"))["messages"]!!.jsonArray[0].jsonObject

    /**
     * hasText matches the whole text by default, so a line that only contains this text does not
     * keep the wait going; it fails after ten seconds.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    @Test
    fun showsHistoryAndWhatAnotherMemberDoes() {
        openBobChat()
        // Compares vertical positions in the root: the older seeded message must sit above the
        // newer one.
        val top = { t: String -> compose.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Привет, Алиса! Как дела?") < top("Созвонимся вечером?"))
        val bob = PeerSocket("bob")
        bob.join("chat:c-ab")
        // Once Bob's message shows, the app has joined the topic, so the edit, delete and typing
        // pushes below are each sent only once.
        repeatUntilShown("Ты где?") { bob.push("chat:c-ab", "send", buildJsonObject { put("body", "Ты где?") }) }
        // m3 is the message with this text, as the reply check in sendsTextAndReply confirms.
        bob.push("chat:c-ab", "edit", buildJsonObject { put("message_id", "m3"); put("body", "Созвонимся завтра?") })
        compose.waitForText("Созвонимся завтра?")
        bob.push("chat:c-ab", "delete", buildJsonObject { put("message_id", "m1") })
        gone("Привет, Алиса! Как дела?")
        bob.push("chat:c-ab", "typing", buildJsonObject {})
        compose.waitForText("bob печатает")
        bob.close()
    }

    @Test
    fun sendsTextAndReply() {
        openBobChat()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("Уже бегу")
        compose.onNodeWithContentDescription("Отправить").performClick()
        compose.waitForText("Уже бегу")
        // Tapping a message opens its actions; reply shows a banner quoting it, and the next send
        // carries that message's id.
        compose.onNodeWithText("Созвонимся вечером?").performClick()
        compose.onNodeWithContentDescription("Ответить").performClick()
        compose.waitForText("Ответ: Созвонимся вечером?")
        field.performTextInput("Да, в семь")
        compose.onNodeWithContentDescription("Отправить").performClick()
        compose.waitForText("Да, в семь")
        assertEquals("m3", lastMessage().str("reply_to_id"))
        // Offline, the push and its REST fallback both fail: the user is told.
        backend.shutdown()
        // Waiting for the online line to go shows the app has noticed the lost connection before
        // the send is tried.
        gone("в сети")
        field.performTextInput("Потеряно")
        compose.onNodeWithContentDescription("Отправить").performClick()
        waitForToast("Сообщение не отправлено")
    }

    @Test
    fun voiceNoteIsUploadedAndSentAsVoice() {
        val scenario = openBobChat()
        // The host has no microphone: the recorded file is handed to the chat's send path.
        val note = File(context.cacheDir, "note.m4a").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // onActivity runs on the main thread with the live activity, from whose stores the view
        // model is taken.
        scenario.onActivity { chatViewModel(it).sendVoice(note) }
        compose.waitForText("🎤 Голосовое сообщение")
        val m = lastMessage()
        assertEquals("voice", m.str("kind"))
        // A voice message's body is the URL the upload returned, under the backend's uploads path.
        assertTrue(m.str("body").startsWith(backend.baseUrl + "uploads/"))
        // A failed upload is reported.
        backend.shutdown()
        val second = File(context.cacheDir, "note2.m4a").apply { writeBytes(ByteArray(2048)) }
        scenario.onActivity { chatViewModel(it).sendVoice(second) }
        waitForToast("Голосовое сообщение не отправлено")
    }

    @Test
    fun reactionTogglesOnAndOff() {
        openBobChat()
        // Tapping the message reveals the reactions; the chip with a count of one then removes the
        // reaction when tapped again.
        compose.onNodeWithText("Созвонимся вечером?").performClick()
        compose.onNodeWithText("👍").performClick()
        compose.waitForText("👍 1")
        compose.onNodeWithText("👍 1").performClick()
        gone("👍 1")
    }

    /** The chat screen's view model, held by its back-stack entry in the navigation's store. */
    private fun chatViewModel(activity: ComponentActivity): ChatViewModel {
        val store = activity.viewModelStore
        // Picks the navigation library's own view model by its class simple name, so a rename
        // inside the library would break this lookup.
        val nav = store.keys().map { store[it]!! }.first { it.javaClass.simpleName == "NavControllerViewModel" }
        // Reads that view model's private map of per-entry stores by reflection.
        val stores = nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(nav) as Map<*, *>
        // Takes the first ChatViewModel across all entries; with a single chat open, that is the
        // one on screen.
        return stores.values.map { it as ViewModelStore }.flatMap { s -> s.keys().map { s[it] } }
            .filterIsInstance<ChatViewModel>().first()
    }
}
