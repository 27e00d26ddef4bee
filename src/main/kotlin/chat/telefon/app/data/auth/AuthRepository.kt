/*
 * Handles sign-in, registration, password-reset requests and sign-out against TelefonApi, and
 * returns each outcome as a Result instead of throwing. A login only counts as successful when the
 * response includes both tokens and the user. Both tokens go into TokenStorage before the user is
 * returned. Registration chains into login, and logout clears the tokens before disconnecting the
 * PhoenixSocket.
 */
package chat.telefon.app.data.auth

import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.ForgotPasswordRequest
import chat.telefon.app.data.model.LoginRequest
import chat.telefon.app.data.model.LoginResponse
import chat.telefon.app.data.model.Me
import chat.telefon.app.data.model.RegisterRequest
import chat.telefon.app.data.model.RegisterResponse
import chat.telefon.app.data.realtime.PhoenixSocket
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(
  private val api: TelefonApi,
  private val tokens: TokenStorage,
  private val socket: PhoenixSocket,
) {
  suspend fun login(handle: String, password: String): Result<Me> = runCatching {
    val r: LoginResponse = api.login(LoginRequest(handle = handle, password = password))
    // A reply with ok set but any field missing still fails, with the server's error text or
    // "login_failed" as the message.
    if (!r.ok || r.accessToken == null || r.refreshToken == null || r.user == null) {
      throw IllegalStateException(r.error ?: "login_failed")
    }
    // Saving before returning means hasToken is already true when the caller sees success.
    tokens.save(r.accessToken, r.refreshToken)
    r.user
  }

  suspend fun forgotPassword(email: String): Result<Unit> = runCatching {
    val resp = api.forgotPassword(ForgotPasswordRequest(email = email))
    if (!resp.isSuccessful) throw IllegalStateException("forgot_failed")
    Unit
  }

  suspend fun register(email: String, password: String): Result<Me> = runCatching {
    // The age confirmation is always sent as true.
    val r: RegisterResponse = api.register(RegisterRequest(email = email, password = password, ageConfirmed = true))
    if (!r.ok) throw IllegalStateException(r.error ?: "register_failed")
    // A successful registration signs the new account in right away.
    login(handle = email, password = password).getOrThrow()
  }

  suspend fun logout() {
    tokens.clear()
    // The socket was opened with this account's token; the next sign-in opens its own.
    socket.disconnect()
  }

  /**
   * Reads only the in-memory cache, so it needs no coroutine.
   */
  fun hasToken(): Boolean = tokens.currentAccess() != null
}
