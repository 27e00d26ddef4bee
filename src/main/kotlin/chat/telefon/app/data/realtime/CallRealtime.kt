/*
 * Turns one call's Phoenix channel, addressed by the topic "call:<id>", into joining, leaving,
 * typed incoming events and outgoing signaling pushes. Every method builds the same topic string
 * from the call id and hands it to the shared PhoenixSocket, so a caller joins with joinCall,
 * collects events for that same id, and finishes with hangup or leaveCall. Raw incoming events are
 * parsed into CallEvent values, and any event with an unknown name or a missing required field is
 * dropped from the flow. Outgoing offers, answers and ICE candidates are wrapped as JSON objects
 * and pushed as "signal" events.
 */
package chat.telefon.app.data.realtime

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull

/**
 * Client-side helpers for the `call:<id>` Phoenix channel (WebRTC signaling).
 * Wraps PhoenixSocket in a richer API: typed events, participant parsing,
 * and WebRTC-specific senders (offer / answer / ICE).
 */
@Singleton
class CallRealtime @Inject constructor(
    private val socket: PhoenixSocket
) {
    data class Participant(
        val userId: String,
        val role: String,
        val displayName: String? = null,
        val username: String? = null,
        val firstName: String? = null,
        val avatarUrl: String? = null
    )

    sealed class CallEvent {
        data class ParticipantsUpdate(val participants: List<Participant>) : CallEvent()
        data class PeerJoined(val userId: String, val role: String) : CallEvent()
        data class PeerLeft(val userId: String) : CallEvent()
        data class PeerHangup(val from: String) : CallEvent()
        data class Signal(val from: String, val to: String?, val payload: JsonObject) : CallEvent()
        data class MuteRequest(val from: String, val to: String) : CallEvent()
    }

    fun joinCall(callId: String, onJoined: (JsonObject?) -> Unit = {}) {
        // onJoined runs on both outcomes: it gets the reply payload on success and null on
        // failure.
        socket.joinTopicWithReply("call:$callId") { ok, payload ->
            if (ok) onJoined(payload) else onJoined(null)
        }
    }

    fun leaveCall(callId: String) {
        socket.leaveTopic("call:$callId")
    }

    /**
     * Unknown event names map to null, and mapNotNull filters them out, so the flow emits only
     * recognized, well-formed events.
     */
    fun events(callId: String): Flow<CallEvent> = socket.events("call:$callId").mapNotNull { ev ->
        when (ev.event) {
            "participants" -> {
                val arr = ev.payload["participants"] as? JsonArray ?: return@mapNotNull null
                val parsed = arr.mapNotNull { p ->
                    val obj = p as? JsonObject ?: return@mapNotNull null
                    parseParticipant(obj)
                }
                CallEvent.ParticipantsUpdate(parsed)
            }
            "peer_joined" -> {
                val uid = (ev.payload["user_id"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                // A missing role, or one sent as JSON null, defaults to "member", the same
                // fallback parseParticipant uses.
                val role = (ev.payload["role"] as? JsonPrimitive)?.contentOrNull ?: "member"
                CallEvent.PeerJoined(uid, role)
            }
            "peer_left" -> {
                val uid = (ev.payload["user_id"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                CallEvent.PeerLeft(uid)
            }
            "peer_hangup" -> {
                val from = (ev.payload["from"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                CallEvent.PeerHangup(from)
            }
            "signal" -> {
                val from = (ev.payload["from"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                // The target is optional here, unlike in mute_request; a null value means the
                // event carried no usable "to" field.
                val to = (ev.payload["to"] as? JsonPrimitive)?.contentOrNull
                val payloadObj = ev.payload["payload"] as? JsonObject ?: return@mapNotNull null
                CallEvent.Signal(from, to, payloadObj)
            }
            "mute_request" -> {
                val from = (ev.payload["from"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                val to = (ev.payload["to"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                CallEvent.MuteRequest(from, to)
            }
            else -> null
        }
    }

    fun sendSignal(callId: String, payload: JsonObject) {
        socket.push("call:$callId", "signal", payload)
    }

    fun sendOffer(callId: String, sdp: String, to: String? = null) {
        val payload = buildJsonObject {
            put("type", JsonPrimitive("offer"))
            put("sdp", JsonPrimitive(sdp))
            // The target id is placed inside the signal payload itself and is left out entirely
            // when null.
            if (to != null) put("to", JsonPrimitive(to))
        }
        sendSignal(callId, payload)
    }

    fun sendAnswer(callId: String, sdp: String, to: String? = null) {
        val payload = buildJsonObject {
            put("type", JsonPrimitive("answer"))
            put("sdp", JsonPrimitive(sdp))
            if (to != null) put("to", JsonPrimitive(to))
        }
        sendSignal(callId, payload)
    }

    fun sendIce(callId: String, candidate: String, sdpMid: String?, sdpMLineIndex: Int, to: String? = null) {
        val payload = buildJsonObject {
            put("type", JsonPrimitive("ice"))
            put("candidate", JsonPrimitive(candidate))
            // sdpMid is omitted when null, while sdpMLineIndex is always sent as a JSON number.
            if (sdpMid != null) put("sdpMid", JsonPrimitive(sdpMid))
            put("sdpMLineIndex", JsonPrimitive(sdpMLineIndex))
            if (to != null) put("to", JsonPrimitive(to))
        }
        sendSignal(callId, payload)
    }

    fun hangup(callId: String) {
        // Hangup carries no data, so an empty JSON object is sent as the body.
        socket.push("call:$callId", "hangup", JsonObject(emptyMap()))
    }

    companion object {
        fun parseParticipant(obj: JsonObject): Participant? {
            // Only user_id is required. A missing or non-object "user" leaves all four profile
            // fields null, and so does a JSON null value; for example, {"user_id":"7"} yields
            // Participant("7", "member") with no profile data.
            val uid = (obj["user_id"] as? JsonPrimitive)?.contentOrNull ?: return null
            val role = (obj["role"] as? JsonPrimitive)?.contentOrNull ?: "member"
            val userObj = obj["user"] as? JsonObject
            return Participant(
                userId = uid,
                role = role,
                displayName = (userObj?.get("display_name") as? JsonPrimitive)?.contentOrNull,
                username = (userObj?.get("username") as? JsonPrimitive)?.contentOrNull,
                firstName = (userObj?.get("first_name") as? JsonPrimitive)?.contentOrNull,
                avatarUrl = (userObj?.get("avatar_url") as? JsonPrimitive)?.contentOrNull
            )
        }
    }
}
