/*
 * Searches from the news tab as alice. A one-letter query must not search; after that, a user and
 * then a post are found and opened from their results.
 */
package chat.telefon.app.ui.screens

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import chat.telefon.app.AppTest
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J19: search finds users and posts (from two characters on) and opens them. */
class SearchScreenTest : AppTest() {
    @Test
    fun searchFindsUserAndPostAndOpensThem() {
        launch("alice")
        compose.waitForText("Команда")
        compose.onNodeWithContentDescription("Новости").performClick()
        compose.onNodeWithContentDescription("Поиск").performClick()
        val field = compose.onNode(hasSetTextAction())

        // One letter sends nothing, even once the debounce has passed.
        field.performTextInput("b")
        // Moving the main looper a second on runs any pending debounced search, so the missing
        // result comes from the length rule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithText("@bob").assertDoesNotExist()

        // Appends to the field, so the query becomes bob.
        field.performTextInput("ob")
        compose.waitForText("@bob")
        compose.onNodeWithText("@bob").performClick()
        compose.waitForText("Заметки Боба", substring = true)
        compose.onNodeWithContentDescription("Назад").performClick()

        // The field is cleared first, so the post query replaces the user query.
        field.performTextClearance()
        field.performTextInput("Казан")
        compose.waitForText("Вернулась из Казани", substring = true)
        compose.onNodeWithText("Вернулась из Казани", substring = true, useUnmergedTree = true).performClick()
        // The matched post's detail shows, with no comments.
        compose.waitForText("Комментарии: 0")
    }
}
