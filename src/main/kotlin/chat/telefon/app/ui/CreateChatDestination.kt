/*
 * Reads the entry's "kind" argument and shows the create-chat screen as a channel or group, wiring
 * back and after-creation navigation.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import chat.telefon.app.ui.screens.createchat.CreateChatKind
import chat.telefon.app.ui.screens.createchat.CreateChatScreen

class CreateChatDestination(
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val kind = entry.arguments?.getString("kind") ?: "group"
        // Only the exact string "channel" picks Channel; a missing argument falls back to "group",
        // and any other value also gives Group.
        val k = if (kind == "channel") CreateChatKind.Channel
        else CreateChatKind.Group
        CreateChatScreen(
            kind = k,
            onBack = remember(nav) { { nav.popBackStack() } },
            onCreated = remember(nav) { { chatId: String ->
                nav.popBackStack()
                // Popping first drops the creation screen, so back from the new chat skips it.
                nav.navigate(Routes.chat(chatId))
            } },
        )
    }
}
