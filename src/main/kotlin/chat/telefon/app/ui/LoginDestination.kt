/*
 * Shows the login screen and passes it the onLoggedIn callback given at construction, without
 * doing any navigation itself.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import chat.telefon.app.ui.screens.login.LoginScreen

internal class LoginDestination(private val onLoggedIn: () -> Unit) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        LoginScreen(onLoggedIn)
    }
}
