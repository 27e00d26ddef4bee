/*
 * Timing choices for a post; CreatePostState starts with Now.
 */
package chat.telefon.app.ui.screens.post

enum class ScheduleMode { Now, Scheduled, Hidden }
