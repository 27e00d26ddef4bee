/*
 * Describes one serialized comment with its body and timestamp.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing author decodes as null, and inserted_at maps to insertedAt.
 */
@Serializable
data class Comment(
    val id: String,
    val author: Author? = null,
    val body: String,
    @SerialName("inserted_at") val insertedAt: String,
)
