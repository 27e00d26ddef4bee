/*
 * Holds a serializable message preview in which any field may be missing.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to their null defaults.
 */
@Serializable
data class LastMessage(
    val body: String? = null,
    @SerialName("inserted_at")
    val insertedAt: String? = null,
    val author: Author? = null
)
