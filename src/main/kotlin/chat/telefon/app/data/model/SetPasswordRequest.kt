/*
 * Wraps a single password string as a serializable request payload.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SetPasswordRequest(
    val password: String,
)
