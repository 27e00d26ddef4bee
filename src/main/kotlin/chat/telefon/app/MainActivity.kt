/*
 * Hosts the whole Compose UI in one activity: it turns the stored theme name from the settings
 * preferences into a flow and wraps the app root in the theme built from it.
 */
package chat.telefon.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import chat.telefon.app.ui.TelefonRoot
import chat.telefon.app.ui.screens.settings.KEY_THEME
import chat.telefon.app.ui.screens.settings.settingsStore
import chat.telefon.app.ui.theme.TelefonTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.map

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing theme key maps to "dark", the same value used as the initial state below, so
        // the first frame and an empty store look alike.
        val theme = settingsStore.data.map { it[KEY_THEME] ?: "dark" }
        setContent {
            // Follows the stored theme, so a change in Settings applies at once.
            val current by theme.collectAsState(initial = "dark")
            TelefonTheme(current) { TelefonRoot() }
        }
    }
}
