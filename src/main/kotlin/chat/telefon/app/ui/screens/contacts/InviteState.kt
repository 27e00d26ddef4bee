/*
 * Invite attempt status: a busy flag, then a chat id, a link or an error.
 */
package chat.telefon.app.ui.screens.contacts

data class InviteState(
    val busy: Boolean = false,
    val createdChatId: String? = null,
    val inviteUrl: String? = null,
    val error: String? = null,
)
