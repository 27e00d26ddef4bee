/*
 * Models a chat message for kotlinx.serialization, mapping snake_case JSON keys onto properties.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and insertedAt must appear in input; missing keys fall back to null, an empty body,
 * "text" kind, or empty lists.
 */
@Serializable
data class ChatMessage(
    val id: String,
    @SerialName("external_id") val externalId: Long? = null,
    val sender: Author? = null,
    @SerialName("sender_id") val senderId: String? = null,
    val body: String = "",
    val kind: String = "text",
    @SerialName("inserted_at") val insertedAt: String,
    val attachments: List<MediaItem> = emptyList(),
    val reactions: List<MessageReaction> = emptyList()
)
