package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Server returns ICE servers. */
@Serializable
data class TurnResponse(
    val ok: Boolean,
    @SerialName("ice_servers") val iceServers: List<IceServer>,
)
