/*
 * Serializable emoji reaction; decoding falls back to zero and an empty list when count or
 * user_ids is missing.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageReaction(
    val emoji: String,
    val count: Int = 0,
    @SerialName("user_ids") val userIds: List<String> = emptyList(),
)
