package chat.telefon.app.data.api

import chat.telefon.app.data.auth.TokenStorage
import chat.telefon.app.data.model.RefreshRequest
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401, trades the stored refresh token for a new pair, saves it and retries the request once
 * with the new access token. The api comes through a Provider because it is built on the client
 * this authenticator belongs to.
 */
class TokenAuthenticator @Inject constructor(
    private val tokens: TokenStorage,
    private val apiProvider: Provider<TelefonApi>,
) : Authenticator {

    // One refresh at a time: requests that failed together must not spend the same refresh token.
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // A request that was already retried, or the refresh call itself, is not retried again.
        if (response.priorResponse != null || response.request.url.encodedPath.endsWith("/auth/refresh")) return null
        val current = tokens.currentAccess()
        // Another request refreshed while this one was out: retry with the new token.
        if (current != null && response.request.header("Authorization") != "Bearer $current") {
            return response.request.newBuilder().header("Authorization", "Bearer $current").build()
        }
        val refresh = tokens.currentRefresh() ?: return null
        val r = runCatching { apiProvider.get().refresh(RefreshRequest(refresh)).execute().body() }.getOrNull()
        val access = r?.accessToken
        val newRefresh = r?.refreshToken
        if (r == null || !r.ok || access == null || newRefresh == null) return null
        runBlocking { tokens.save(access, newRefresh) }
        return response.request.newBuilder().header("Authorization", "Bearer $access").build()
    }
}
