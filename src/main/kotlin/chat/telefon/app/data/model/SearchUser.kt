/*
 * Search result user and the public search body; defaults let missing keys decode, while id and
 * username must be present or decoding fails.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike Me, username here is required.
 */
@Serializable
data class SearchUser(
    val id: String,
    val username: String,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("is_bot") val isBot: Boolean = false,
)

/** Body of the public search: posts and users that match. */
@Serializable
data class SearchResponse(
    val ok: Boolean = true,
    val posts: List<Post> = emptyList(),
    val users: List<SearchUser> = emptyList(),
)
