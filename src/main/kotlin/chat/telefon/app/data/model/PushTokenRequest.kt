/*
 * Request body that carries a push token, with platform set to android unless given.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushTokenRequest(
    val token: String,
    val platform: String = "android",
    @SerialName("device_id") val deviceId: String? = null,
)
