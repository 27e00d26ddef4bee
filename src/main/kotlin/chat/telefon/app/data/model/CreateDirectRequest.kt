/*
 * Serializable request body whose only field is a required handle string.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateDirectRequest(
    val handle: String
)
