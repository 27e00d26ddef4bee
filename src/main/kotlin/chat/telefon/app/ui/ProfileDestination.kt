/*
 * Shows the profile screen, passing the logout callback straight through and opening the
 * "settings" route on request.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import chat.telefon.app.ui.screens.profile.ProfileScreen

class ProfileDestination(
    private val onLogout: () -> Unit,
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        ProfileScreen(
            onLogout = onLogout,
            onOpenSettings = remember(nav) { { nav.navigate("settings") } },
        )
    }
}
