package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.feed.FeedScreen

internal class FeedDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Both callbacks are keyed on nav, so they keep their identity across recompositions and
        // are rebuilt only when the controller changes.
        FeedScreen(
            remember(nav) { { slug: String -> nav.navigate(Routes.post(slug)) } },
            remember(nav) { { nav.navigate("login") } },
        )
    }
}
