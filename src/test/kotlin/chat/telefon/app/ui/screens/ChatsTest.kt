package chat.telefon.app.ui.screens

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import chat.telefon.app.AppTest
import chat.telefon.app.str
import org.junit.Test

/**
 * Repeats [send] every half second until [text] shows: the app joins its realtime topics a moment
 * after the screen has loaded, and the backend keeps no events for late joiners.
 */
fun AppTest.repeatUntilShown(text: String, send: () -> Unit) {
    var next = 0L
    compose.waitUntil(10_000) {
        if (System.currentTimeMillis() >= next) { send(); next = System.currentTimeMillis() + 500 }
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }
}

/** J7, J8: the chats tab. */
class ChatsTest : AppTest() {
    @Test
    fun listsChatsAndRefreshesWhenAMessageArrives() {
        launch("alice")
        compose.waitForText("Созвонимся вечером?")
        compose.onNodeWithText("Команда").assertExists()
        val bob = login("bob").str("access_token")
        repeatUntilShown("Вечером в семь") { call("POST", "api/chats/c-ab/messages", """{"body":"Вечером в семь"}""", bob) }
    }

    @Test
    fun swipeActionsPinMuteAndDelete() {
        launch("alice")
        compose.waitForText("Команда")
        swipe("Команда", right = true, action = "Закрепить")
        compose.waitUntil { compose.onAllNodes(hasText("Открепить")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Закреплён").assertExists()
        swipe("Команда", right = false, action = "Без звука")
        compose.waitForText("Включить")
        swipe("Команда", right = false, action = "Включить")
        compose.waitUntil { compose.onAllNodes(hasText("Включить")).fetchSemanticsNodes().isEmpty() }
        swipe("Bob", right = false, action = "Удалить")
        compose.waitUntil { compose.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isEmpty() }
    }

    /** Opens the row's actions by a swipe from its edge and taps the one now revealed. */
    private fun swipe(row: String, right: Boolean, action: String) {
        compose.onNodeWithText(row).performTouchInput { if (right) swipeRight() else swipeLeft() }
        compose.onAllNodes(hasText(action) and hasClickAction()).onFirst().performClick()
    }
}
