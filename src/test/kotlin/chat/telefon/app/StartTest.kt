package chat.telefon.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

/** J1: the start: a guest sees the public feed; a stored token opens the signed-in shell. */
class StartTest : AppTest() {
    @Test
    fun guestSeesPublicFeed() {
        launch()
        compose.waitForText("Заметки Боба", substring = true)
        compose.onNodeWithText("Всем привет! Это мой первый пост в ленте.").assertExists()
    }

    @Test
    fun storedTokenOpensSignedInShell() {
        launch("alice")
        compose.waitForText("Команда")
        for (tab in listOf("Чаты", "Новости", "Звонки", "Контакты", "Профиль")) {
            compose.onNodeWithContentDescription(tab).assertExists()
        }
    }
}
