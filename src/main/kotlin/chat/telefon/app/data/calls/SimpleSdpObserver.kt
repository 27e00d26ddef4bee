/*
 * Adapts WebRTC's SdpObserver for offer or answer creation, handing each created
 * SessionDescription to the supplied callback.
 */
package chat.telefon.app.data.calls

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class SimpleSdpObserver(private val onCreate: (SessionDescription) -> Unit) : SdpObserver {
    override fun onCreateSuccess(d: SessionDescription) = onCreate(d)
    override fun onSetSuccess() {}
    override fun onCreateFailure(reason: String) {}
    override fun onSetFailure(reason: String) {}
}
