package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Кнопка поста. Все поля необязательны; имена полей в JSON — в snake_case.
 */
@Serializable
data class PostButton(
    val text: String = "",
    val url: String? = null,
    @SerialName("web_app_url") val webAppUrl: String? = null,
    @SerialName("dm_with_author") val dmWithAuthor: Boolean = false,
    @SerialName("dm_with_bot_username") val dmWithBotUsername: String? = null,
    @SerialName("subscribers_only") val subscribersOnly: Boolean = false,
)
