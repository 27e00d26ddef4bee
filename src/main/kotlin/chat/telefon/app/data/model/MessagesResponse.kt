/*
 * Decoded reply carrying an ok flag and a list of chat messages.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so JSON lacking either key fails to decode.
 */
@Serializable
data class MessagesResponse(
    val ok: Boolean,
    val messages: List<ChatMessage>,
)
