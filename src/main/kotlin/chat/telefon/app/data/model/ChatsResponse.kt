/*
 * Holds a decoded reply: an ok flag plus the chat summaries.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatsResponse(
    val ok: Boolean,
    val chats: List<ChatSummary>,
)
