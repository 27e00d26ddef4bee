// Stands in for the org.webrtc package (io.getstream:stream-webrtc-android), whose native library
// Robolectric can't load; a device build takes the real package instead. Only the members the app
// calls are here, with the real shapes.
package org.webrtc

import android.content.Context

/**
 * Builds connections and tracks without native code: createPeerConnection ignores its
 * configuration and never gives null, unlike the library, which returns null when native creation
 * fails.
 */
class PeerConnectionFactory {
    class InitializationOptions {
        class Builder {
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            fun builder(context: Context) = Builder()
        }
    }

    class Builder {
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory) = this
        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    fun createPeerConnection(config: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        PeerConnection(observer)

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()
    fun createAudioTrack(id: String, source: AudioSource) = AudioTrack(id)
    fun createVideoSource(isScreencast: Boolean) = VideoSource()
    fun createVideoTrack(id: String, source: VideoSource) = VideoTrack(id)
    fun dispose() {}

    companion object {
        /**
         * Does nothing here, whereas the library loads and sets up its native code.
         */
        fun initialize(options: InitializationOptions) {}
        fun builder() = Builder()
    }
}

class DefaultVideoEncoderFactory(
    eglContext: EglBase.Context, enableIntelVp8Encoder: Boolean, enableH264HighProfile: Boolean,
)

class DefaultVideoDecoderFactory(eglContext: EglBase.Context)

open class MediaSource {
    fun dispose() {}
}

class AudioSource : MediaSource()

class VideoSource : MediaSource() {
    val capturerObserver = CapturerObserver()
}

class CapturerObserver

/** Keeps its enabled flag; no media passes through it. */
open class MediaStreamTrack(private val id: String, private val kind: String) {
    private var enabled = true
    fun id() = id
    fun kind() = kind
    fun enabled() = enabled
    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }
    fun dispose() {}
}

class AudioTrack(id: String) : MediaStreamTrack(id, "audio")

class VideoTrack(id: String) : MediaStreamTrack(id, "video") {
    private val sinks = mutableSetOf<VideoSink>()
    fun addSink(sink: VideoSink) {
        sinks += sink
    }
    fun removeSink(sink: VideoSink) {
        sinks -= sink
    }
}

interface VideoSink

/** One front camera that captures nothing. */
class Camera2Enumerator(context: Context) {
    /**
     * One fixed id, always front-facing; the library lists the device's camera ids.
     */
    val deviceNames = arrayOf("0")
    fun isFrontFacing(deviceName: String) = true
    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?) = CameraVideoCapturer()
}

class CameraVideoCapturer {
    interface CameraEventsHandler
    interface CameraSwitchHandler

    fun initialize(helper: SurfaceTextureHelper, context: Context, observer: CapturerObserver) {}
    fun startCapture(width: Int, height: Int, framerate: Int) {}
    fun stopCapture() {}
    fun switchCamera(handler: CameraSwitchHandler?) {}
    fun dispose() {}
}

class SurfaceTextureHelper {
    fun dispose() {}

    companion object {
        fun create(threadName: String, sharedContext: EglBase.Context) = SurfaceTextureHelper()
    }
}
