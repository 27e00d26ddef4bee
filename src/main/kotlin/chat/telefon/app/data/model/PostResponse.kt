/*
 * Decodes a post reply; a missing comments field yields an empty list.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PostResponse(
    val ok: Boolean,
    val post: Post,
    val comments: List<Comment> = emptyList()
)
