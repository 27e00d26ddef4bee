package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.feed.FeedScreen
import chat.telefon.app.ui.screens.feed.FeedViewModel

internal class GuestFeedDestination(private val nav: NavHostController) {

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

/**
 * Route content for the feed; the "refresh" key in this entry's saved state lets other screens
 * request a reload.
 */
fun FeedDestination(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry ->
        val feedVm: FeedViewModel = hiltViewModel()
        val refreshTick by entry.savedStateHandle.getStateFlow("refresh", 0).collectAsState()
        // Reload the feed when another screen requests it, then clear the request
        LaunchedEffect(refreshTick) {
            // Zero means no pending request; it is also the default when the key is unset.
            if (refreshTick > 0) {
                feedVm.load()
                // Resetting to 0 lets a repeated request register: if the value stayed 1, writing
                // 1 again would not change the state and no reload would run.
                entry.savedStateHandle["refresh"] = 0
            }
        }
        val onOpenPost = remember(nav) { { slug: String -> nav.navigate(Routes.post(slug)) } }
        val onOpenReels = remember { { } }
        val onOpenUserProfile = remember(nav) { { uname: String -> nav.navigate(Routes.userProfile(uname)) } }
        val onOpenSearch = remember(nav) { { nav.navigate("search") } }
        val onOpenComposePost = remember(nav) { { nav.navigate("post-new") } }
        FeedScreen(
            onOpenPost = onOpenPost,
            onOpenReels = onOpenReels,
            false,
            onOpenUserProfile = onOpenUserProfile,
            onOpenSearch = onOpenSearch,
            onOpenComposePost = onOpenComposePost,
            vm = feedVm,
        )
    }
