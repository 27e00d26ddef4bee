/*
 * Drives the login, registration and password-reset forms through the UI against the stub backend
 * and checks the tokens kept in the auth DataStore. The short token lifetime lets the last two
 * tests make a stored access token expire simply by sleeping before launch. Fields are found by
 * their position among editable nodes, and buttons by text among non-editable ones.
 */
package chat.telefon.app.data.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.stringPreferencesKey
import chat.telefon.app.AppTest
import chat.telefon.app.str
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** J4–J6 through the login screen; J27 through the first signed-in requests. */
class AuthTest : AppTest() {
    /**
     * 1,500 ms; the refresh tests sleep this plus 200 ms, 1,700 ms in all, before the app starts.
     */
    override val accessTokenTtlMillis = 1_500L

    private fun openLogin() {
        launch()
        compose.waitForText("Войти")
        compose.onNodeWithText("Войти").performClick()
        compose.waitForText("Забыли пароль?")
    }

    /** The n-th text field of the form: 0 email, 1 password, 2 repeated password. */
    private fun field(n: Int, text: String) = compose.onAllNodes(hasSetTextAction())[n].run {
        // Clearing first makes a second call replace the earlier text, as when "wrong" becomes
        // "secret".
        performTextClearance()
        performTextInput(text)
    }

    /**
     * onNode needs exactly one match, so nodes that accept text are excluded from the button
     * match.
     */
    private fun submit(button: String) = compose.onNode(hasText(button) and !hasSetTextAction()).performClick()

    /**
     * Null when the key has not been written.
     */
    private fun stored(key: String) = runBlocking { context.dataStore.data.first()[stringPreferencesKey(key)] }

    private fun waitForShell() =
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Команда").fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun loginShowsServerErrorThenStoresTokensAndOpensShell() {
        openLogin()
        field(0, "alice")
        field(1, "wrong")
        submit("Войти")
        compose.waitForText("Неверный логин или пароль")
        field(1, "secret")
        submit("Войти")
        waitForShell()
        compose.onNodeWithContentDescription("Профиль").assertExists()
        // Comparing to true makes a missing token fail the check as well as an empty one.
        assertEquals(stored("access_token")?.isNotEmpty(), true)
    }

    @Test
    fun registerRefusesTakenEmailThenSignsIn() {
        openLogin()
        compose.onNodeWithText("Регистрация").performClick()
        field(0, "alice@telefon.example")
        field(1, "pass1")
        field(2, "pass1")
        compose.onNodeWithText("Я принимаю", substring = true).performClick()
        submit("Зарегистрироваться")
        compose.waitForText("Этот email уже зарегистрирован")
        // Only the email changes; both password fields keep pass1.
        field(0, "dave@telefon.example")
        submit("Зарегистрироваться")
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Чаты")).fetchSemanticsNodes().isNotEmpty() && stored("access_token") != null
        }
        assertEquals(login("dave@telefon.example").str("ok"), "false") // wrong password: the account exists
    }

    @Test
    fun forgotPasswordShowsInfoOrRetryText() {
        openLogin()
        compose.onNodeWithText("Забыли пароль?").performClick()
        field(0, "nobody")
        submit("Прислать ссылку")
        compose.waitForText("Не удалось отправить письмо. Попробуйте ещё раз.")
        field(0, "alice@telefon.example")
        submit("Прислать ссылку")
        compose.waitForText("На указанный email отправлен новый пароль для входа.")
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndRequestRetried() {
        val tokens = login("alice")
        // The token pair is issued before the wait, so the access token the app starts with has
        // already expired.
        Thread.sleep(accessTokenTtlMillis + 200)
        storeTokens(tokens.str("access_token"), tokens.str("refresh_token"))
        launch()
        compose.waitForText("Команда")
        // A different stored refresh token shows that the app refreshed and stored the new pair.
        assertNotEquals(tokens.str("refresh_token"), stored("refresh_token"))
    }

    @Test
    fun failedRefreshGivesUp() {
        val tokens = login("alice")
        Thread.sleep(accessTokenTtlMillis + 200)
        // The backend never issued this refresh token, so the refresh must fail.
        storeTokens(tokens.str("access_token"), "unknown")
        launch()
        compose.waitForText("401", substring = true)
        // The failed refresh left the stored refresh token as it was.
        assertEquals("unknown", stored("refresh_token"))
    }
}
