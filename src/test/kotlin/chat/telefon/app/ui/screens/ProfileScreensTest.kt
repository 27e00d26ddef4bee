/*
 * Covers the profile tab, another user's profile, the theme setting and logout, each signed in as
 * alice first. openProfile and openSettings walk there from the chat list. The theme test reads
 * the settings store directly. The logout test checks the auth store, signs in as bob through the
 * form, then checks that chat events and a call reach him.
 */
package chat.telefon.app.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.stringPreferencesKey
import chat.telefon.app.AppTest
import chat.telefon.app.str
import chat.telefon.app.data.auth.dataStore
import chat.telefon.app.ui.screens.settings.KEY_THEME
import chat.telefon.app.ui.screens.settings.settingsStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** J20–J23: own profile, another user's profile, settings (theme), logout. */
class ProfileScreensTest : AppTest() {
    @Test
    fun ownProfileShowsUserAndOpensSettings() {
        launch("alice")
        openProfile()
        compose.onNodeWithText("Alice Ivanova").assertExists()
        // The bio text shows only after its row is tapped.
        compose.onNodeWithText("Bio").performClick()
        compose.waitForText("Люблю горы", substring = true)
        compose.onNodeWithText("alice@telefon.example").assertExists()
        compose.onNodeWithContentDescription("Настройки").performClick()
        compose.waitForText("Оформление")
    }

    @Test
    fun userProfileShowsTheUsersPosts() {
        launch("alice")
        compose.waitForText("Команда")
        compose.onNodeWithContentDescription("Новости").performClick()
        compose.waitForText("Bob Petrov")
        compose.onNodeWithText("Bob Petrov").performClick()
        compose.waitForText("Заметки Боба", substring = true)
        // The other seeded post must be absent, so the profile lists only this user's posts.
        compose.onNodeWithText("Всем привет", substring = true).assertDoesNotExist()
    }

    @Test
    fun themeRowSwitchesToLightAndSurvivesRestart() {
        // use closes the first scenario, so the second launch starts fresh and must read the theme
        // back from storage.
        launch("alice").also { openSettings() }.use {
            compose.onNodeWithText("Тёмная").assertExists()
            // Tapping the theme row switches it from dark to light.
            compose.onNodeWithText("Тема").performClick()
            compose.waitForText("Светлая")
        }
        // The choice is stored under KEY_THEME as the string light.
        assertEquals("light", runBlocking { context.settingsStore.data.first()[KEY_THEME] })
        launch("alice")
        openSettings()
        compose.waitForText("Светлая")
    }

    @Test
    fun logoutFromSettingsReturnsToGuestFeed() {
        launch("alice")
        openSettings()
        compose.onNodeWithText("Выйти").performScrollTo().performClick()
        compose.waitForText("Войти")
        compose.waitForText("Заметки Боба", substring = true)
        // Logout must remove the stored access token.
        assertNull(runBlocking { context.dataStore.data.first()[stringPreferencesKey("access_token")] })
        // Signed in again as Bob, the app follows Bob's chats and takes his incoming calls.
        compose.onNodeWithText("Войти").performClick()
        compose.waitForText("Забыли пароль?")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("bob")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("secret")
        // Matches the button, leaving out editable fields that carry the same text.
        compose.onNode(hasText("Войти") and !hasSetTextAction()).performClick()
        compose.waitForText("Созвонимся вечером?")
        val alice = login("alice").str("access_token")
        // A chat message reaching the list shows bob's realtime subscription is live before the
        // call is placed.
        repeatUntilShown("Алло") { call("POST", "api/chats/c-ab/messages", """{"body":"Алло"}""", alice) }
        call("POST", "api/calls", """{"peer_username":"bob"}""", alice)
        // The call from alice must reach bob's session, which shows the connecting state.
        compose.waitForText("соединение…")
    }

    private fun openProfile() {
        compose.waitForText("Команда")
        compose.onNodeWithContentDescription("Профиль").performClick()
        compose.waitForText("@alice")
    }

    private fun openSettings() {
        openProfile()
        compose.onNodeWithContentDescription("Настройки").performClick()
        compose.waitForText("Оформление")
    }
}
