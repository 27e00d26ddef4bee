/*
 * Builds the chats screen for one navigation entry and turns each of the screen's actions into a
 * call on the shared NavHostController. Each navigating callback is remembered with nav as its
 * key, so recomposition reuses the same lambda until the controller changes.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.chats.ChatsScreen

internal class ChatsDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The route string for the chosen chat comes from Routes.chat(id), not from text built
        // here.
        val openChat: (chatId: String) -> Unit = remember(nav) {
            { id: String -> nav.navigate(Routes.chat(id)) }
        }
        val openSearch: () -> Unit = remember(nav) { { nav.navigate("search") } }
        // This empty action has no key, so it is created once and kept for as long as this entry
        // stays in composition.
        val noop: () -> Unit = remember { {} }
        val openContactsPick: () -> Unit = remember(nav) { { nav.navigate("contacts-pick") } }
        // Creating a group and creating a channel use one route builder and differ only in the
        // kind string.
        val openGroupNew: () -> Unit = remember(nav) { { nav.navigate(Routes.chatNew("group")) } }
        val openChannelNew: () -> Unit = remember(nav) { { nav.navigate(Routes.chatNew("channel")) } }
        val openPostNew: () -> Unit = remember(nav) { { nav.navigate("post-new") } }
        // The first three callbacks are passed by position, so their order must match
        // ChatsScreen's parameter order.
        ChatsScreen(
            openChat,
            openSearch,
            noop,
            onPickContact = openContactsPick,
            onNewGroup = openGroupNew,
            onNewChannel = openChannelNew,
            onNewPost = openPostNew,
        )
    }
}
