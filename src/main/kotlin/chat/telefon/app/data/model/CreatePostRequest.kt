/*
 * Serializable payload for creating a post: a text body with optional buttons, media and settings.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are visible, unscheduled, with reposts and comments allowed; three keys serialize under
 * snake_case names.
 */
@Serializable
data class CreatePostRequest(
    val body: String,
    val buttons: List<CreatePostButton> = emptyList(),
    val media: List<MediaItemReq> = emptyList(),
    val hidden: Boolean = false,
    @SerialName("scheduled_at") val scheduledAt: String? = null,
    @SerialName("allow_reposts") val allowReposts: Boolean = true,
    @SerialName("comments_enabled") val commentsEnabled: Boolean = true,
)
