// Stands in for the org.webrtc package (io.getstream:stream-webrtc-android), whose native library
// Robolectric can't load; a device build takes the real package instead. Only the members the app
// calls are here, with the real shapes.
package org.webrtc

import android.view.View

interface EglBase {
    interface Context

    val eglBaseContext: Context
    fun release()

    companion object {
        fun create(): EglBase = object : EglBase {
            override val eglBaseContext: Context = object : Context {}
            override fun release() {}
        }
    }
}

class RendererCommon {
    enum class ScalingType { SCALE_ASPECT_FILL }
    interface RendererEvents
}

/** A plain View: it draws nothing. */
class SurfaceViewRenderer(context: android.content.Context) : View(context), VideoSink {
    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {}
    fun setEnableHardwareScaler(enabled: Boolean) {}
    fun setMirror(mirror: Boolean) {}
    fun setScalingType(scalingType: RendererCommon.ScalingType) {}
    fun release() {}
}
