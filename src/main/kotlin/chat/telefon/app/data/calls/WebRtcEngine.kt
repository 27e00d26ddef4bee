/*
 * Drives the WebRTC library for one call. The constructor sets up the library and a peer
 * connection factory whose codecs use a shared EGL context. start() builds the ICE server list and
 * the local audio track, and startVideo() optionally adds a camera track. addPeer must follow
 * these, because each new connection gets only the local tracks that exist at that moment. Offer,
 * answer and description steps suspend until the library's callback fires, while per-peer
 * observers push ICE candidates, remote tracks and state changes into the events flow. dispose
 * releases everything, once.
 */
package chat.telefon.app.data.calls

import android.content.Context
import chat.telefon.app.data.model.IceServer
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * One call's WebRTC side: the local tracks, shared by one PeerConnection per remote peer.
 * Unscoped, so every CallViewModel gets its own engine.
 */
class WebRtcEngine @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Everything the engine reports outward; each event carries the peer id so listeners can route
     * it to the right connection.
     */
    sealed class Event {
        data class LocalIce(val peerId: String, val candidate: IceCandidate) : Event()
        data class RemoteAudioTrack(val peerId: String, val track: AudioTrack) : Event()
        data class RemoteVideoTrack(val peerId: String, val track: VideoTrack) : Event()
        data class ConnectionChanged(val peerId: String, val state: PeerConnection.PeerConnectionState) : Event()
    }

    // Made here, not in start(): CallScreen reads the EGL context on its first composition.
    val eglBase: EglBase = EglBase.create()
    /**
     * Assigned in init after the library is initialized, and released only by dispose.
     */
    private val factory: PeerConnectionFactory

    init {
        // The library must be initialized before any factory is built.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions(),
        )
        // Encoder and decoder share the EGL context used for camera capture and rendering; the two
        // true flags turn on the Intel VP8 encoder and H.264 high profile.
        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
            .createPeerConnectionFactory()
    }

    /**
     * With no replay, events emitted while nobody collects are lost; while a collector is slow, up
     * to 64 wait in the buffer, and past that tryEmit fails and the event is dropped.
     */
    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 64)
    val events: SharedFlow<Event> = _events.asSharedFlow()

    /**
     * Keyed by remote peer id; a concurrent map because hasPeer, removePeer and the SDP calls read
     * it without the lock that addPeer holds.
     */
    private val peers = ConcurrentHashMap<String, PeerConnection>()
    /**
     * Empty until start runs, so a peer added before start gets a configuration with no ICE
     * servers.
     */
    private var iceServers: List<PeerConnection.IceServer> = emptyList()
    private var audioSource: AudioSource? = null
    private var audioTrack: AudioTrack? = null
    private var videoSource: VideoSource? = null
    private var videoTrack: VideoTrack? = null
    private var capturer: CameraVideoCapturer? = null
    private var textureHelper: SurfaceTextureHelper? = null
    private var disposed = false

    /**
     * Missing username or credential are passed as empty strings; this must run before addPeer so
     * new connections get the servers and the audio track.
     */
    fun start(iceServers: List<IceServer>) {
        this.iceServers = iceServers.map { s ->
            PeerConnection.IceServer.builder(s.urls)
                .setUsername(s.username ?: "")
                .setPassword(s.credential ?: "")
                .createIceServer()
        }
        val source = factory.createAudioSource(MediaConstraints())
        audioSource = source
        audioTrack = factory.createAudioTrack("audio0", source)
    }

    /** Starts the front camera (else the first one); null when there is no camera. */
    fun startVideo(): VideoTrack? {
        val cameras = Camera2Enumerator(context)
        // Prefers a front-facing camera, falls back to the first device, and returns before any
        // state changes when there is none.
        val name = cameras.deviceNames.firstOrNull { cameras.isFrontFacing(it) }
            ?: cameras.deviceNames.firstOrNull() ?: return null
        val cap = cameras.createCapturer(name, null)
        val source = factory.createVideoSource(false)
        val helper = SurfaceTextureHelper.create("camera", eglBase.eglBaseContext)
        cap.initialize(helper, context, source.capturerObserver)
        // Requests 1280x720 at 30 frames per second as the capture format.
        cap.startCapture(1280, 720, 30)
        capturer = cap
        videoSource = source
        textureHelper = helper
        return factory.createVideoTrack("video0", source).also { videoTrack = it }
    }

    // Synchronized: the join reply (socket thread) and signals (main thread) may add the same peer.
    @Synchronized
    fun addPeer(peerId: String) {
        // A repeated id keeps the first connection and does nothing else.
        if (peers.containsKey(peerId)) return
        // When the factory returns no connection, the peer is simply not recorded.
        val pc = factory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), PeerObserver(peerId))
            ?: return
        // Only tracks that exist now are attached, so a peer added before startVideo gets no video
        // track from this call.
        listOfNotNull(audioTrack, videoTrack).forEach { pc.addTrack(it, listOf("stream0")) }
        peers[peerId] = pc
    }

    fun hasPeer(peerId: String): Boolean = peers.containsKey(peerId)

    fun removePeer(peerId: String) {
        peers.remove(peerId)?.dispose()
    }

    /**
     * getValue throws NoSuchElementException for a peer that was never added or has already been
     * removed; the same holds for the three calls below.
     */
    suspend fun createOffer(peerId: String): String = suspendCancellableCoroutine { c ->
        peers.getValue(peerId).createOffer(SimpleSdpObserver { c.resume(it.description) }, MediaConstraints())
    }

    suspend fun createAnswer(peerId: String): String = suspendCancellableCoroutine { c ->
        peers.getValue(peerId).createAnswer(SimpleSdpObserver { c.resume(it.description) }, MediaConstraints())
    }

    /**
     * Resumes with Unit once the library reports the description as set.
     */
    suspend fun setLocal(peerId: String, sdp: String, type: SessionDescription.Type): Unit =
        suspendCancellableCoroutine { c ->
            peers.getValue(peerId).setLocalDescription(SetSdpObserver { c.resume(Unit) }, SessionDescription(type, sdp))
        }

    suspend fun setRemote(peerId: String, sdp: String, type: SessionDescription.Type): Unit =
        suspendCancellableCoroutine { c ->
            peers.getValue(peerId).setRemoteDescription(SetSdpObserver { c.resume(Unit) }, SessionDescription(type, sdp))
        }

    /**
     * Candidates for unknown peers are dropped, not queued.
     */
    fun addIce(peerId: String, candidate: String, sdpMid: String?, sdpMLineIndex: Int) {
        peers[peerId]?.addIceCandidate(IceCandidate(sdpMid, sdpMLineIndex, candidate))
    }

    /** Each peer's incoming audio level (0..1), the loudest inbound audio stream of its connection. */
    suspend fun audioLevels(): Map<String, Double> = peers.mapValues { (_, pc) ->
        suspendCancellableCoroutine { c ->
            pc.getStats { report ->
                c.resume(
                    report.statsMap.values
                        .filter { it.type == "inbound-rtp" && it.members["kind"] == "audio" }
                        .maxOfOrNull { (it.members["audioLevel"] as? Number)?.toDouble() ?: 0.0 } ?: 0.0,
                )
            }
        }
    }

    /**
     * Disables the track rather than removing it, so the connection keeps its sender.
     */
    fun setMicMuted(muted: Boolean) {
        audioTrack?.setEnabled(!muted)
    }

    fun setVideoEnabled(enabled: Boolean) {
        videoTrack?.setEnabled(enabled)
    }

    fun switchCamera() {
        capturer?.switchCamera(null)
    }

    // A hangup is followed by onCleared, so the second call must do nothing.
    @Synchronized
    fun dispose() {
        if (disposed) return
        disposed = true
        // Connections go first, then capture, then each track before its source, and the factory
        // and EGL context last since everything above was made from them.
        peers.values.forEach { it.dispose() }
        peers.clear()
        capturer?.stopCapture()
        capturer?.dispose()
        textureHelper?.dispose()
        videoTrack?.dispose()
        videoSource?.dispose()
        audioTrack?.dispose()
        audioSource?.dispose()
        factory.dispose()
        eglBase.release()
    }

    /**
     * Tags each library callback with its peer id; tryEmit is used because it never suspends, as
     * these callbacks are not coroutines.
     */
    private inner class PeerObserver(private val peerId: String) : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            _events.tryEmit(Event.LocalIce(peerId, candidate))
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            _events.tryEmit(Event.ConnectionChanged(peerId, newState))
        }

        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
            // Tracks of any other kind match neither branch and are ignored.
            when (val track = receiver.track()) {
                is VideoTrack -> _events.tryEmit(Event.RemoteVideoTrack(peerId, track))
                is AudioTrack -> _events.tryEmit(Event.RemoteAudioTrack(peerId, track))
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing here.
         */
        override fun onSignalingChange(newState: PeerConnection.SignalingState) {}
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(dataChannel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
    }
}
