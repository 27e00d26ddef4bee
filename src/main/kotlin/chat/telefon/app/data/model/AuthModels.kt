package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Tokens and user are null when ok is false; error then carries the server's text. */
@Serializable
data class LoginResponse(
    val ok: Boolean,
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("refresh_token") val refreshToken: String? = null,
    val user: Me? = null,
    val error: String? = null,
)

@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    @SerialName("age_confirmed") val ageConfirmed: Boolean,
)

@Serializable
data class RegisterResponse(val ok: Boolean, val error: String? = null)

@Serializable
data class ForgotPasswordRequest(val email: String)

/** Answer to a refresh: a new access token and a new refresh token. */
@Serializable
data class RefreshResponse(
    val ok: Boolean,
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("refresh_token") val refreshToken: String? = null,
)
