/*
 * Checks the contacts tab and the new-chat contact picker as alice: filtering contacts, opening a
 * profile or a direct chat, and inviting by handle. openContacts starts from launch, while
 * openPicker needs a screen with the new-chat button already showing and waits for the contact
 * list. The error cases come from shutting the backend down or from the host having no Play
 * services.
 */
package chat.telefon.app.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import chat.telefon.app.AppTest
import org.junit.Test

/** J16–J18: contacts, picking a contact for a direct chat, inviting by handle or QR code. */
class ContactsTest : AppTest() {
    private fun openContacts() {
        launch("alice")
        compose.waitForText("Команда")
        compose.onNodeWithContentDescription("Контакты").performClick()
        compose.waitForText("@bob")
    }

    private fun openPicker() {
        compose.onNodeWithContentDescription("Новый чат").performClick()
        compose.onNodeWithText("Написать контакту").performClick()
        compose.waitForText("@bob")
    }

    @Test
    fun filtersByQueryAndOpensProfile() {
        openContacts()
        // The second editable field is the search; the first is the invite field used in
        // invitesByHandleOrQrCode.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("car")
        // Once @bob is filtered out, only the contacts that match the query remain.
        compose.waitUntil { compose.onAllNodes(hasText("@bob")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("@carol").performClick()
        compose.waitForText("Вернулась из Казани", substring = true)
    }

    @Test
    fun pickingAContactOpensTheDirectChatAndAFailureShowsAToast() {
        launch("alice")
        compose.waitForText("Команда")
        openPicker()
        compose.onNodeWithText("Выберите контакт").assertExists()
        compose.onNodeWithText("@carol").performClick()
        compose.waitForText("Сообщение")
        compose.waitForText("Carol")
        compose.onNodeWithContentDescription("Назад").performClick()
        openPicker()
        // The backend is shut down only after the picker has loaded, so only opening the chat
        // fails.
        backend.shutdown()
        compose.onNodeWithText("@bob").performClick()
        waitForToast("Не удалось открыть чат")
    }

    @Test
    fun invitesByHandleOrQrCode() {
        openContacts()
        val field = compose.onAllNodes(hasSetTextAction())[0]
        // Three outcomes: an existing user gets a chat, an unknown handle gets an invite link
        // built from the backend address without the leading @, and the user's own handle is
        // refused.
        val results = listOf(
            "carol" to "Чат создан",
            "@nobody_here" to "Ссылка-приглашение: ${backend.baseUrl}invite/nobody_here",
            "alice" to "Нельзя пригласить самого себя",
        )
        for ((handle, result) in results) {
            field.performTextClearance()
            field.performTextInput(handle)
            compose.onNodeWithText("Пригласить").performClick()
            compose.waitForText(result)
        }
        // No Play services on this host: the scanner's error is shown.
        compose.onNodeWithContentDescription("Сканировать QR").performClick()
        compose.waitForText("Google Play", substring = true)
    }
}
