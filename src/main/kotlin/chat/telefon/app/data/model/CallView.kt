/*
 * Wire models for calls, decoded with kotlinx.serialization from the snake_case keys named in
 * SerialName: a call record with its two parties, an ICE server entry, and the body of a call
 * invite.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A call with both parties; status is "ringing", "active" or "ended". */
@Serializable
data class CallView(
    val id: String,
    val type: String = "audio",
    val status: String? = null,
    @SerialName("caller_id") val callerId: String? = null,
    @SerialName("callee_id") val calleeId: String? = null,
    val caller: CallParty? = null,
    val callee: CallParty? = null,
    @SerialName("inserted_at") val insertedAt: String? = null,
)

@Serializable
data class CallParty(
    val id: String,
    val username: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
)

/**
 * urls is a list because one server can be reachable at several addresses; username and credential
 * are optional and may be absent.
 */
@Serializable
data class IceServer(
    val urls: List<String>,
    val username: String? = null,
    val credential: String? = null,
)

@Serializable
data class InvitePeerRequest(val username: String)
