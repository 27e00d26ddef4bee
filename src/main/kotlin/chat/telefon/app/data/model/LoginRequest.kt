/*
 * Carries a handle and password as a serializable login payload, both required.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val handle: String,
    val password: String
)
