/*
 * Serializable chat wrapper; ok and chat have no defaults, so both must be present when decoding.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatEnvelope(val ok: Boolean, val chat: ChatSummary)
