/*
 * Serializable pair of a url string and a type string.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable data class MediaItem(val url: String, val type: String)
