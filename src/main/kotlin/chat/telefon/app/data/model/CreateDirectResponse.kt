/*
 * Models a serializable response in which only the ok flag is required.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing JSON keys become null, and the invite_url key fills inviteUrl.
 */
@Serializable
data class CreateDirectResponse(
    val ok: Boolean,
    val chat: ChatSummary? = null,
    val error: String? = null,
    @SerialName("invite_url") val inviteUrl: String? = null,
    val kind: String? = null,
    val value: String? = null,
)
