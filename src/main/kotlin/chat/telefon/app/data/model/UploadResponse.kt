package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Ответ сервера на upload: url загруженного файла, его вид и, опционально, размер/имя файла/content type.
@Serializable
data class UploadResponse(
    val ok: Boolean,
    val url: String,
    val kind: String,
    val size: Long? = null,
    val filename: String? = null,
    @SerialName("content_type") val contentType: String? = null,
)
