/*
 * Shows the post composer, and after a post it bumps a counter in the "feed" entry's saved state
 * before popping back.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import chat.telefon.app.ui.screens.post.CreatePostScreen

class CreatePostDestination(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        CreatePostScreen(
            onBack = remember(nav) { { nav.popBackStack() } },
            onPosted = remember(scope, nav) { { refreshFeedAndPop(nav) } },
        )
    }

    // Bumps the feed's "refresh" counter so the feed reloads, then leaves this screen.
    private fun refreshFeedAndPop(nav: NavHostController) {
        // getBackStackEntry throws when no "feed" entry is on the back stack; runCatching swallows
        // that so the pop below still runs.
        runCatching {
            val feedEntry = nav.getBackStackEntry("feed")
            // A missing key counts as 0, so the first post stores 1 and each later post adds one
            // more.
            val cur = feedEntry.savedStateHandle.get<Int>("refresh") ?: 0
            feedEntry.savedStateHandle["refresh"] = cur + 1
        }
        nav.popBackStack()
    }
}
