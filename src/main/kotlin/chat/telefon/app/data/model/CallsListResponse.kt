/*
 * Serializable call-list payload; a missing ok decodes as true and missing calls as an empty list.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CallsListResponse(val ok: Boolean = true, val calls: List<CallView> = emptyList())
