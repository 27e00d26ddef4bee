package chat.telefon.app.ui.screens.post

import android.net.Uri

/**
 * One attached media item in the composer, with the state of its upload.
 */
data class MediaSlot(
    val id: Long,
    val uri: Uri,
    val uploading: Boolean = true,
    val uploadedUrl: String? = null,
    val kind: String? = null,
    val error: String? = null,
)
