/*
 * Carries the fields for sending a message as a kotlinx.serialization payload.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * replyToId uses the JSON key reply_to_id, and both optional fields default to null.
 */
@Serializable
data class SendMessageRequest(
    val body: String,
    @SerialName("reply_to_id") val replyToId: String? = null,
    val kind: String? = null,
)
