/*
 * Shows the settings screen, with its back action popping the navigation stack and the logout
 * callback passed through unchanged.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.settings.SettingsScreen

internal class SettingsDestination(private val nav: NavHostController, private val onLogout: () -> Unit) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The trailing Unit drops the Boolean that popBackStack returns.
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack(); Unit } }
        SettingsScreen(onBack, onLogout)
    }
}
