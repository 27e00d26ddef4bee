/*
 * Signs in, then taps each bottom-bar tab by its content description and waits for a text that
 * only that tab's screen shows.
 */
package chat.telefon.app.ui

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import chat.telefon.app.AppTest
import org.junit.Test

/** Each route of the signed-in shell shows its screen: the bottom bar's five tabs. */
class NavigationTest : AppTest() {
    @Test
    fun bottomBarTabsShowTheirScreens() {
        launch("alice")
        compose.waitForText("Команда")
        // Chats comes last, so the loop also checks going back to the tab it started on.
        for ((tab, shown) in listOf(
            "Новости" to "Заметки Боба",
            "Звонки" to "Аудиозвонок",
            "Контакты" to "@bob",
            "Профиль" to "@alice",
            "Чаты" to "Команда",
        )) {
            compose.onNodeWithContentDescription(tab).performClick()
            compose.waitForText(shown, substring = true)
        }
    }
}
