/*
 * Immutable composer state covering text, buttons, media, timing and flags. The defaults describe
 * an empty post published now with comments and reposts allowed.
 */
package chat.telefon.app.ui.screens.post

data class CreatePostState(
    val body: String = "",
    val buttons: List<ButtonDraft> = emptyList(),
    val media: List<MediaSlot> = emptyList(),
    val schedule: ScheduleMode = ScheduleMode.Now,
    val scheduledAtMillis: Long? = null,
    val commentsEnabled: Boolean = true,
    val allowReposts: Boolean = true,
    val busy: Boolean = false,
    val error: String? = null,
)
