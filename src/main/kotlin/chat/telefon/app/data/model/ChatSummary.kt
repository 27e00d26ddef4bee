package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One chat of the list. kind is "direct", "group" or "channel"; a direct chat names its peer.
 */
@Serializable
data class ChatSummary(
    val id: String,
    val kind: String = "direct",
    val title: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val peer: Author? = null,
    val pinned: Boolean = false,
    val muted: Boolean = false,
    @SerialName("unread_count") val unreadCount: Int = 0,
    @SerialName("last_message") val lastMessage: LastMessage? = null,
)
