package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.post.PostScreen

internal class GuestPostDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // A missing slug argument renders nothing: the composable returns early and PostScreen is
        // skipped.
        val slug = navBackStackEntry.arguments?.getString("slug") ?: return
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack(); Unit } }
        PostScreen(slug, onBack)
    }
}

/**
 * Route content for a post; shows nothing when the entry has no "slug" argument.
 */
fun PostDestination(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry ->
        val slug = entry.arguments?.getString("slug")
        if (slug != null) {
            // The trailing Unit discards popBackStack's Boolean result.
            val onBack = remember(nav) { { nav.popBackStack(); Unit } }
            PostScreen(slug = slug, onBack = onBack)
        }
    }
