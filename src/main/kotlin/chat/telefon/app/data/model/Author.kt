/*
 * Holds an author's profile fields for kotlinx.serialization; SerialName maps snake_case JSON keys
 * to these properties, and absent optional fields take the shown defaults.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Author(
    val id: String,
    val username: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val pro: Boolean = false,
    @SerialName("is_bot") val isBot: Boolean = false,
    val online: Boolean = false,
)
