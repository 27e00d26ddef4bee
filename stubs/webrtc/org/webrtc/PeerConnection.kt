// Stands in for the org.webrtc package (io.getstream:stream-webrtc-android), whose native library
// Robolectric can't load; a device build takes the real package instead. Only the members the app
// calls are here, with the real shapes.
package org.webrtc

/**
 * A connection without a network: its SDP text lists its own tracks, it reports one local
 * candidate once its local description is set, and it turns CONNECTED once both descriptions are
 * set and a remote candidate has arrived. Callbacks run at once, on the caller's thread.
 */
class PeerConnection(private val observer: Observer) {
    enum class PeerConnectionState { CONNECTED, DISCONNECTED, FAILED, CLOSED }
    enum class SignalingState
    enum class IceConnectionState
    enum class IceGatheringState

    class IceServer(val urls: List<String>, val username: String, val password: String) {
        class Builder(private val urls: List<String>) {
            private var username = ""
            private var password = ""
            fun setUsername(username: String) = apply { this.username = username }
            fun setPassword(password: String) = apply { this.password = password }
            fun createIceServer() = IceServer(urls, username, password)
        }

        companion object {
            fun builder(urls: List<String>) = Builder(urls)
        }
    }

    class RTCConfiguration(val iceServers: List<IceServer>)

    interface Observer {
        fun onSignalingChange(newState: SignalingState)
        fun onIceConnectionChange(newState: IceConnectionState)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(newState: IceGatheringState)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>)
        fun onAddStream(stream: MediaStream)
        fun onRemoveStream(stream: MediaStream)
        fun onDataChannel(dataChannel: DataChannel)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {}
        fun onConnectionChange(newState: PeerConnectionState) {}
    }

    private val tracks = mutableListOf<MediaStreamTrack>()
    private var localSet = false
    private var remoteSet = false
    private var remoteIce = false
    private var connected = false

    fun addTrack(track: MediaStreamTrack, streamIds: List<String>) {
        tracks += track
    }

    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) =
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp()))

    fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) =
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp()))

    // One media section per local track, naming it in a=msid so the far side can add it.
    private fun sdp() = "v=0\r\n" +
        tracks.joinToString("") { "m=${it.kind()} 9 UDP/TLS/RTP/SAVPF 0\r\na=msid:stream ${it.id()}\r\n" }

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) {
        localSet = true
        observer.onSetSuccess()
        this.observer.onIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"))
        connectIfReady()
    }

    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) {
        remoteSet = true
        var kind = ""
        sdp.description.lines().forEach { line ->
            if (line.startsWith("m=")) kind = line.substring(2).substringBefore(' ')
            if (line.startsWith("a=msid:")) {
                val id = line.substringAfterLast(' ')
                val track = if (kind == "video") VideoTrack(id) else AudioTrack(id)
                this.observer.onAddTrack(RtpReceiver(track), emptyArray<MediaStream>())
            }
        }
        observer.onSetSuccess()
        connectIfReady()
    }

    fun addIceCandidate(candidate: IceCandidate): Boolean {
        remoteIce = true
        connectIfReady()
        return true
    }

    private fun connectIfReady() {
        if (connected || !localSet || !remoteSet || !remoteIce) return
        connected = true
        observer.onConnectionChange(PeerConnectionState.CONNECTED)
    }

    // No media flows, so there are no stats to report.
    fun getStats(callback: RTCStatsCollectorCallback) = callback.onStatsDelivered(RTCStatsReport(emptyMap()))

    fun dispose() = observer.onConnectionChange(PeerConnectionState.CLOSED)
}

class IceCandidate(val sdpMid: String?, val sdpMLineIndex: Int, val sdp: String)

class SessionDescription(val type: Type, val description: String) {
    enum class Type { OFFER, ANSWER }
}

interface SdpObserver {
    fun onCreateSuccess(d: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(reason: String)
    fun onSetFailure(reason: String)
}

class MediaConstraints

class MediaStream

class DataChannel

class RtpReceiver(private val track: MediaStreamTrack?) {
    fun track() = track
}

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}

class RTCStatsReport(val statsMap: Map<String, RTCStats>)

class RTCStats(val type: String, val members: Map<String, Any>)
