/*
 * Request body that carries one refresh token, serialized under the refresh_token key.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    @SerialName("refresh_token") val refreshToken: String,
)
