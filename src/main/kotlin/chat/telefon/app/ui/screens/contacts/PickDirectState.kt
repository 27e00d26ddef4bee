/*
 * Status of opening a direct chat: a busy flag, the opened chat id or an error.
 */
package chat.telefon.app.ui.screens.contacts

data class PickDirectState(
    val busy: Boolean = false,
    val openedChatId: String? = null,
    val error: String? = null,
)
