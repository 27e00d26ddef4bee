/*
 * Carries the request body naming the peer to call.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field is audio unless the caller sets it, and peerUsername is serialized as
 * peer_username.
 */
@Serializable
data class CreateCallRequest(
    @SerialName("peer_username") val peerUsername: String,
    val type: String = "audio",
)
