/*
 * Decodes a feed reply into a success flag and its list of posts.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedResponse(val ok: Boolean, val posts: List<Post>)
