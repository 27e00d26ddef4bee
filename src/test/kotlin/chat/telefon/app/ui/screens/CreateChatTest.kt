/*
 * Creates a group and then a channel through the new-chat menu as alice. It checks that a missing
 * title is refused, the member count, that the chat screen opens, and over REST that each member
 * now has the group. newChat opens the menu and picks an item; the form that item opens decides
 * which fields follow.
 */
package chat.telefon.app.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import chat.telefon.app.AppTest
import chat.telefon.app.str
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertTrue
import org.junit.Test

/** J15: a new group or channel from the chats tab's menu. */
class CreateChatTest : AppTest() {
    private fun newChat(item: String) {
        compose.onNodeWithContentDescription("Новый чат").performClick()
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun createsGroupWithMembersAndChannel() {
        launch("alice")
        compose.waitForText("Команда")
        newChat("Новая группа")
        compose.waitForText("Carol")
        // Creating before a title is entered is refused with a prompt, before any member is
        // picked.
        compose.onNodeWithText("Создать").performClick()
        compose.waitForText("Введите название")
        compose.onNode(hasSetTextAction()).performTextInput("Походы")
        compose.onNodeWithText("Bob").performClick()
        compose.onNodeWithText("Carol").performClick()
        // Each tapped person is added to the selection, and the screen shows the count.
        compose.onNodeWithText("Участники: 2").assertExists()
        compose.onNodeWithText("Создать").performClick()
        compose.waitForText("Сообщение")
        compose.waitForText("Походы")
        for (user in listOf("bob", "carol")) {
            // Each member logs in for their own token, so the check runs against that member's own
            // chat list.
            val chats = call("GET", "api/chats", token = login(user).str("access_token"))["chats"]!!.jsonArray
            assertTrue(chats.any { it.jsonObject.str("title") == "Походы" })
        }

        // Back in the list, the new group shows without a reload: its creation announced it.
        compose.onNodeWithContentDescription("Назад").performClick()
        // The message field vanishing shows the chat screen has closed, so the title found next is
        // in the list.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Сообщение").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Походы")
        newChat("Новый канал")
        // The channel form has two fields, filled in order; the first text is the one the opened
        // chat then shows.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Мой канал")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Обо всём")
        compose.onNodeWithText("Создать").performClick()
        compose.waitForText("Сообщение")
        compose.waitForText("Мой канал")
    }
}
