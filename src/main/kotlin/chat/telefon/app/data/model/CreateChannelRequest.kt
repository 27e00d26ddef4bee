/*
 * Serializable request body for creating a channel, where description and username default to null
 * when not given.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateChannelRequest(
    val title: String,
    val description: String? = null,
    val username: String? = null
)
