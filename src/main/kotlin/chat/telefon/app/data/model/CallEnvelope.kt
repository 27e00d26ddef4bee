/*
 * Pairs an ok flag with a CallView for kotlinx.serialization.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CallEnvelope(
    val ok: Boolean,
    val call: CallView,
)
