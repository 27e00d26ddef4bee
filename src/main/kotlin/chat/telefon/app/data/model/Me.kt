package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user (and a public profile). Only id is required; the rest may be absent.
 */
@Serializable
data class Me(
    val id: String,
    val username: String? = null,
    val email: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val bio: String? = null,
    @SerialName("is_bot") val isBot: Boolean = false,
)

/** Body of the "me" call. */
@Serializable
data class MeResponse(val ok: Boolean = true, val user: Me)
