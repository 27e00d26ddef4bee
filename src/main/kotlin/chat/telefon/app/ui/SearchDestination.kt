/*
 * Shows the search screen and routes its callbacks: back pops this entry, and a chosen slug or
 * username opens that post or user profile.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import chat.telefon.app.ui.screens.search.SearchScreen

class SearchDestination(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        SearchScreen(
            onBack = remember(nav) { { nav.popBackStack() } },
            onOpenPost = remember(nav) { { slug: String -> nav.navigate(Routes.post(slug)) } },
            onOpenUser = remember(nav) { { uname: String -> nav.navigate(Routes.userProfile(uname)) } },
        )
    }
}
