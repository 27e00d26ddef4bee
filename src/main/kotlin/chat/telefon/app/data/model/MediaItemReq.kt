/*
 * Same url and type fields as MediaItem, in a separate serializable class.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable data class MediaItemReq(val url: String, val type: String)
