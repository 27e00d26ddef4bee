/*
 * Shows the profile screen for the username passed in the route, with Back popping the stack and a
 * chosen post opened as a new destination through the shared NavHostController.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import chat.telefon.app.ui.screens.userprofile.UserProfileScreen

class UserProfileDestination(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Without a "username" argument this returns early and the destination composes nothing.
        val uname = entry.arguments?.getString("username") ?: return
        // Both callbacks are remembered with nav as the key, so recomposition hands the screen the
        // same lambdas until the controller changes.
        UserProfileScreen(
            username = uname,
            onBack = remember(nav) { { nav.popBackStack() } },
            onOpenPost = remember(nav) { { slug: String -> nav.navigate(Routes.post(slug)) } },
        )
    }
}
