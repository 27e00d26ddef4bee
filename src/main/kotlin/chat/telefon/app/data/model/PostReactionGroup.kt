/*
 * Decodes one emoji's reaction on a post; missing count or user_ids default to zero and empty.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostReactionGroup(
    val emoji: String,
    val count: Int = 0,
    @SerialName("user_ids") val userIds: List<String> = emptyList()
)
