package chat.telefon.app.ui.screens.call

import org.webrtc.VideoTrack

/** Один собеседник в конференции. */
data class PeerSlot(
    val userId: String,
    val role: String,
    val connected: Boolean,
    val displayName: String? = null,
    val username: String? = null,
    val firstName: String? = null,
    val avatarUrl: String? = null,
    val videoTrack: VideoTrack? = null,
) {
    /** Имя для отображения: displayName → firstName → username → первые 6 символов userId. */
    fun label(): String = displayName ?: firstName ?: username ?: userId.take(6)

    /** Заглавный инициал: firstName → displayName → username → первый символ userId. */
    fun initial(): String {
        // Order differs from label(): firstName is tried before displayName here.
        val n = firstName ?: displayName ?: username
        // A name that is empty has no first character, so the userId fallback is used.
        return n?.firstOrNull()?.toString()?.uppercase() ?: userId.take(1).uppercase()
    }
}
