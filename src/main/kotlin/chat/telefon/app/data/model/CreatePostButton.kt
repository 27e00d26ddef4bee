/*
 * Holds a post button's label and actions for kotlinx serialization, mapping snake_case JSON keys
 * to camelCase properties.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only text is required when decoding; any other missing key becomes an empty string or false.
 */
@Serializable
data class CreatePostButton(
    val text: String,
    val url: String = "",
    @SerialName("web_app_url")
    val webAppUrl: String = "",
    @SerialName("dm_with_author")
    val dmWithAuthor: Boolean = false,
    @SerialName("dm_with_bot_username")
    val dmWithBotUsername: String = "",
    @SerialName("subscribers_only")
    val subscribersOnly: Boolean = false
)
