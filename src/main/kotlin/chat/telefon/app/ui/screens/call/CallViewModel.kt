/*
 * Runs one audio or video call screen. It loads or creates the call over HTTP, then ties a
 * signalling room and a WebRTC engine into a single CallUiState flow for the UI. startOutgoing or
 * startIncoming must run first: each stores the caller's own id and ends in bindCall, which sets
 * callId and starts coroutines that poll audio levels, relay local ICE candidates and react to
 * room events. Toward each pair of peers, only the side with the smaller user id sends an offer,
 * and the other side answers in handleSignal. The hangup and teardown paths end in cleanup, which
 * leaves the room and disposes the engine.
 */
package chat.telefon.app.ui.screens.call

import android.media.AudioManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.calls.WebRtcEngine
import chat.telefon.app.data.model.CreateCallRequest
import chat.telefon.app.data.model.InvitePeerRequest
import chat.telefon.app.data.realtime.CallRealtime
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

@HiltViewModel
class CallViewModel @Inject constructor(
    private val api: TelefonApi,
    private val realtime: CallRealtime,
    private val rtc: WebRtcEngine,
) : ViewModel() {

    /**
     * Every change replaces the whole CallUiState through copy, so fields not named in a copy keep
     * their previous values.
     */
    private val _state = MutableStateFlow(CallUiState())
    val state: StateFlow<CallUiState> = _state.asStateFlow()

    /**
     * callId is set only by bindCall. While it is null, invite, hangup and cleanup skip the parts
     * that need it.
     */
    private var callId: String? = null
    /**
     * meId stays null if api.me() fails. In that case ICE relay and all engine events are skipped,
     * no offers are made, and the self-filters compare against null.
     */
    private var meId: String? = null

    /**
     * A failure of me() is swallowed, but a failure of createCall ends the screen with the
     * exception message, or a generic message when there is none, and bindCall is never reached.
     */
    fun startOutgoing(peerUsername: String, type: String = "audio") {
        viewModelScope.launch {
            try {
                meId = runCatching { api.me().user.id }.getOrNull()
                val c = api.createCall(CreateCallRequest(peerUsername, type)).call
                _state.value = _state.value.copy(
                    call = c,
                    meId = meId,
                    type = type,
                    phase = CallPhase.RINGING,
                )
                bindCall(c.id, type)
            } catch (e: Throwable) {
                _state.value = _state.value.copy(
                    phase = CallPhase.ENDED,
                    error = e.message ?: "ошибка",
                )
            }
        }
    }

    /**
     * The incoming path reads the media type from the fetched call instead of taking it as a
     * parameter.
     */
    fun startIncoming(callId: String) {
        viewModelScope.launch {
            try {
                meId = runCatching { api.me().user.id }.getOrNull()
                val c = api.getCall(callId).call
                _state.value = _state.value.copy(
                    call = c,
                    meId = meId,
                    type = c.type,
                    phase = CallPhase.RINGING,
                )
                bindCall(callId, c.type)
            } catch (e: Throwable) {
                _state.value = _state.value.copy(
                    phase = CallPhase.ENDED,
                    error = e.message ?: "ошибка",
                )
            }
        }
    }

    /**
     * Fetching TURN comes first. Without a config the call is marked ENDED and no listeners,
     * polling or room join are started.
     */
    private fun bindCall(callId: String, type: String) {
        this.callId = callId
        viewModelScope.launch {
            // Получить TURN-конфигурацию и запустить WebRTC.
            val cfg = runCatching { api.turn() }.getOrNull()
            if (cfg == null) {
                fail("turn unavailable")
                return@launch
            }
            rtc.start(cfg.iceServers)
            if (type == "video") {
                // startVideo returning null leaves cameraOn and videoOn false, so the UI shows no
                // local preview.
                val local = rtc.startVideo()
                _state.value = _state.value.copy(
                    cameraOn = local != null,
                    videoOn = local != null,
                    localVideo = local,
                )
            }

            // Опрос активного докладчика (~750 мс).
            launch {
                // Every 750 ms the loudest level wins. For example, {a=0.01, b=0.3} sets b, while
                // {a=0.01} leaves the previous activeSpeakerId unchanged, since 0.01 is not above
                // 0.02. A failed read skips only that tick. The loop ends only when viewModelScope
                // is cancelled.
                while (true) {
                    delay(750)
                    val levels = runCatching { rtc.audioLevels() }.getOrNull() ?: continue
                    val top = levels.maxByOrNull { it.value }
                    if (top != null && top.value > 0.02) {
                        _state.value = _state.value.copy(activeSpeakerId = top.key)
                    }
                }
            }

            // Локальные события WebRTC → ретранслировать ICE пиру через сигнализацию.
            launch {
                // Each event is dropped while meId is unknown, including video tracks and
                // connection changes.
                rtc.events.collect { ev ->
                    if (meId == null) return@collect
                    when (ev) {
                        is WebRtcEngine.Event.LocalIce -> realtime.sendIce(
                            callId,
                            ev.candidate.sdp,
                            ev.candidate.sdpMid,
                            ev.candidate.sdpMLineIndex,
                            ev.peerId,
                        )
                        is WebRtcEngine.Event.RemoteAudioTrack -> {
                            // Не требует обработки.
                        }
                        is WebRtcEngine.Event.RemoteVideoTrack -> {
                            // A track is attached only to an existing slot with that peerId. If
                            // there is no slot yet, the track is lost.
                            _state.value = _state.value.copy(
                                peers = _state.value.peers.map { p ->
                                    if (p.userId == ev.peerId) p.copy(videoTrack = ev.track) else p
                                },
                            )
                        }
                        is WebRtcEngine.Event.ConnectionChanged -> {
                            // The first peer to reach CONNECTED moves the whole call to IN_CALL.
                            // Failure states only clear that peer's flag and never move the phase
                            // back.
                            if (ev.state == PeerConnection.PeerConnectionState.CONNECTED) {
                                markPeerConnected(ev.peerId, true)
                                _state.value = _state.value.copy(phase = CallPhase.IN_CALL)
                            } else if (ev.state == PeerConnection.PeerConnectionState.FAILED ||
                                ev.state == PeerConnection.PeerConnectionState.DISCONNECTED ||
                                ev.state == PeerConnection.PeerConnectionState.CLOSED
                            ) {
                                markPeerConnected(ev.peerId, false)
                            }
                        }
                    }
                }
            }

            // Присоединиться к комнате сигнализации — ответ содержит список участников.
            realtime.joinCall(callId) { data ->
                val arr = data?.get("participants") as? JsonArray ?: return@joinCall
                // Entries that are not objects are skipped. The reply replaces the peer list with
                // everyone except the local user.
                val parts = arr.mapNotNull { (it as? JsonObject)?.let(CallRealtime.Companion::parseParticipant) }
                _state.value = _state.value.copy(
                    peers = parts.filter { it.userId != meId }.map { p ->
                        fromParticipant(p)
                    },
                )
                // Each remote participant gets an engine peer, and an offer where the id rule says
                // this side starts.
                parts.forEach { p ->
                    if (p.userId == meId) return@forEach
                    ensurePeerAndMaybeOffer(callId, p.userId)
                }
            }

            // Обработчик событий звонка.
            launch {
                realtime.events(callId).collect { ev ->
                    when (ev) {
                        is CallRealtime.CallEvent.Signal -> {
                            // A signal addressed to another user is ignored. Signals with no
                            // recipient, or arriving while meId is unknown, are handled.
                            val to = ev.to
                            if (to != null && meId != null && to != meId) return@collect
                            // A signal the engine fails on is dropped, so the call's events keep
                            // being handled.
                            runCatching { handleSignal(callId, ev.from, ev.payload) }
                        }
                        is CallRealtime.CallEvent.PeerHangup -> {
                            // Removing the last peer ends the call locally and runs cleanup. No
                            // endCall request is sent on this path.
                            rtc.removePeer(ev.from)
                            removePeerSlot(ev.from)
                            if (_state.value.peers.isEmpty()) {
                                _state.value = _state.value.copy(phase = CallPhase.ENDED)
                                cleanup()
                            }
                        }
                        is CallRealtime.CallEvent.PeerJoined -> {
                            // A joining peer is added as disconnected unless a slot already
                            // exists, then gets the same offer rule as the initial list.
                            if (ev.userId == meId) return@collect
                            addPeerSlot(ev.userId, ev.role)
                            ensurePeerAndMaybeOffer(callId, ev.userId)
                        }
                        is CallRealtime.CallEvent.PeerLeft -> {
                            // Unlike a hangup, a leave never ends the call, even when no peers
                            // remain.
                            rtc.removePeer(ev.userId)
                            removePeerSlot(ev.userId)
                        }
                        is CallRealtime.CallEvent.ParticipantsUpdate -> {
                            // The update is the full list. For example, current peers [a, b] and
                            // an update [b, c] remove a from the engine, keep b's connected flag
                            // and track, and add c as disconnected.
                            val parts = ev.participants.filter { it.userId != meId }
                            val current = parts.map { it.userId }.toSet()
                            // Удалить пиров, которых больше нет.
                            _state.value.peers.filter { it.userId !in current }
                                .forEach { rtc.removePeer(it.userId) }
                            _state.value = _state.value.copy(
                                peers = parts.map { p ->
                                    val existing = _state.value.peers.firstOrNull { it.userId == p.userId }
                                    // The connected flag and video track survive the update for
                                    // peers already known. New peers start disconnected.
                                    fromParticipant(p, existing?.connected == true).copy(videoTrack = existing?.videoTrack)
                                },
                            )
                        }
                        is CallRealtime.CallEvent.MuteRequest -> {
                            // Only a request aimed at this user mutes the mic, and the state is
                            // updated to match.
                            if (ev.to == meId) {
                                rtc.setMicMuted(true)
                                _state.value = _state.value.copy(muted = true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A payload without a string type is ignored. An unknown sender gets an engine peer before
     * anything else, so an offer from someone not yet listed can still be answered.
     */
    private suspend fun handleSignal(callId: String, from: String, payload: JsonObject) {
        val type = (payload["type"] as? JsonPrimitive)?.contentOrNull ?: return
        if (!rtc.hasPeer(from)) {
            rtc.addPeer(from)
        }
        when (type) {
            "offer" -> {
                // Принять оффер пира и отправить ему ответ.
                val sdp = (payload["sdp"] as? JsonPrimitive)?.contentOrNull ?: return
                // The remote offer must be set before createAnswer, and the local answer set
                // before it is sent, to keep the engine's negotiation order.
                rtc.setRemote(from, sdp, SessionDescription.Type.OFFER)
                val answer = rtc.createAnswer(from)
                rtc.setLocal(from, answer, SessionDescription.Type.ANSWER)
                realtime.sendAnswer(callId, answer, from)
            }
            "answer" -> {
                val sdp = (payload["sdp"] as? JsonPrimitive)?.contentOrNull ?: return
                rtc.setRemote(from, sdp, SessionDescription.Type.ANSWER)
            }
            "ice" -> {
                val cand = (payload["candidate"] as? JsonPrimitive)?.contentOrNull ?: return
                val mid = (payload["sdpMid"] as? JsonPrimitive)?.contentOrNull
                // The index is parsed from the primitive's text. If it is missing or not an
                // integer, it becomes 0.
                val idx = (payload["sdpMLineIndex"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0
                rtc.addIce(from, cand, mid, idx)
            }
        }
    }

    // Кто создаёт offer? Меньший userId.
    private fun ensurePeerAndMaybeOffer(callId: String, otherId: String) {
        // The comparison is a plain String compareTo, so it is lexicographic. For example, "10" <
        // "9", so user "10" offers to user "9", and "9" waits and answers in handleSignal. Exactly
        // one side of each pair offers. Without meId nothing happens, and offer failures are
        // swallowed.
        val myId = meId ?: return
        if (!rtc.hasPeer(otherId)) {
            rtc.addPeer(otherId)
        }
        if (myId < otherId) {
            viewModelScope.launch {
                runCatching {
                    val offer = rtc.createOffer(otherId)
                    rtc.setLocal(otherId, offer, SessionDescription.Type.OFFER)
                    realtime.sendOffer(callId, offer, otherId)
                }
            }
        }
    }

    private fun addPeerSlot(userId: String, role: String) {
        val cur = _state.value.peers
        // Duplicates are ignored, so repeated join events keep one slot per user.
        if (cur.any { it.userId == userId }) return
        _state.value = _state.value.copy(peers = cur + PeerSlot(userId, role, false))
    }

    private fun removePeerSlot(userId: String) {
        _state.value = _state.value.copy(peers = _state.value.peers.filter { it.userId != userId })
    }

    private fun markPeerConnected(userId: String, connected: Boolean) {
        _state.value = _state.value.copy(
            peers = _state.value.peers.map { p ->
                if (p.userId == userId) p.copy(connected = connected) else p
            },
        )
    }

    /**
     * Returns null instead of throwing when the engine's EGL context cannot be read.
     */
    fun eglContext(): EglBase.Context? = runCatching { rtc.eglBase.eglBaseContext }.getOrNull()

    fun toggleMute() {
        val next = !_state.value.muted
        rtc.setMicMuted(next)
        _state.value = _state.value.copy(muted = next)
    }

    /**
     * The caller supplies the AudioManager. The speaker flag tracks only what this method last
     * set, not the system's current route.
     */
    fun toggleSpeaker(audioManager: AudioManager) {
        val next = !_state.value.speaker
        audioManager.isSpeakerphoneOn = next
        _state.value = _state.value.copy(speaker = next)
    }

    fun toggleVideo() {
        // Video controls do nothing on audio calls.
        if (_state.value.type != "video") return
        val next = !_state.value.videoOn
        rtc.setVideoEnabled(next)
        _state.value = _state.value.copy(videoOn = next)
    }

    fun switchCamera() {
        if (_state.value.type != "video") return
        rtc.switchCamera()
    }

    fun openInvite() {
        _state.value = _state.value.copy(inviteOpen = true, inviteError = null)
    }

    fun closeInvite() {
        _state.value = _state.value.copy(inviteOpen = false, inviteError = null)
    }

    fun invite(username: String) {
        val cid = callId ?: return
        val u = username.trim().removePrefix("@")
        if (u.isEmpty()) return
        viewModelScope.launch {
            val r = runCatching { api.inviteToCall(cid, InvitePeerRequest(u)) }.getOrNull()
            if (r != null && r.isSuccessful) {
                _state.value = _state.value.copy(inviteOpen = false, inviteError = null)
            } else {
                // A network exception leaves r null, which falls through to the generic message,
                // as do unlisted HTTP codes.
                val msg = when (r?.code()) {
                    409 -> "В конференции уже 10 участников"
                    404 -> "Пользователь не найден"
                    403 -> "Нет прав приглашать"
                    else -> "Ошибка приглашения"
                }
                _state.value = _state.value.copy(inviteError = msg)
            }
        }
    }

    /**
     * The room is told first, the server end request runs in the background with errors ignored,
     * and local state ends at once.
     */
    fun hangup() {
        callId?.let { realtime.hangup(it) }
        viewModelScope.launch { runCatching { callId?.let { api.endCall(it) } } }
        _state.value = _state.value.copy(phase = CallPhase.ENDED)
        cleanup()
    }

    private fun cleanup() {
        callId?.let { realtime.leaveCall(it) }
        rtc.dispose()
    }

    /**
     * Used when the TURN config cannot be fetched. It sets ENDED with the message but does not run
     * cleanup.
     */
    private fun fail(msg: String) {
        _state.value = _state.value.copy(phase = CallPhase.ENDED, error = msg)
    }

    /**
     * Leaves the room and disposes the engine when the ViewModel is destroyed, even if hangup was
     * never called.
     */
    override fun onCleared() {
        cleanup()
        super.onCleared()
    }
}
