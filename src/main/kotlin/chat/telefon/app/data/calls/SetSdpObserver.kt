/*
 * Adapts WebRTC's SdpObserver so that a successful set of a session description runs the supplied
 * callback.
 */
package chat.telefon.app.data.calls

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class SetSdpObserver(private val onDone: () -> Unit) : SdpObserver {
    override fun onCreateSuccess(d: SessionDescription) {}
    override fun onSetSuccess() { onDone() }
    override fun onCreateFailure(reason: String) {}
    override fun onSetFailure(reason: String) {}
}
