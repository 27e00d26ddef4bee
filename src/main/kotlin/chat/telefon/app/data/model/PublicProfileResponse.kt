/*
 * Decoded public profile reply; a payload without posts decodes to an empty list.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PublicProfileResponse(
    val ok: Boolean,
    val user: Me,
    val posts: List<Post> = emptyList(),
)
