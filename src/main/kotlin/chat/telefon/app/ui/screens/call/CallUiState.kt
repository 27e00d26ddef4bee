package chat.telefon.app.ui.screens.call

import chat.telefon.app.data.model.CallView
import org.webrtc.VideoTrack

/**
 * Gesamter UI-State eines Calls.
 */
data class CallUiState(
    val phase: CallPhase = CallPhase.CONNECTING,
    val call: CallView? = null,
    val meId: String? = null,
    val type: String = "audio",
    val muted: Boolean = false,
    val speaker: Boolean = false,
    val cameraOn: Boolean = false,
    val videoOn: Boolean = false,
    val error: String? = null,
    val durationSec: Int = 0,
    // Weitere Teilnehmer, siehe PeerSlot.
    val peers: List<PeerSlot> = emptyList(),
    val activeSpeakerId: String? = null,
    // Invite-Dialog
    val inviteOpen: Boolean = false,
    val inviteError: String? = null,
    // Lokaler Kamera-Track
    val localVideo: VideoTrack? = null
)
