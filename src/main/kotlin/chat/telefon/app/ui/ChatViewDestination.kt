/*
 * Renders a chat destination: it reads the chatId argument from the back stack entry and, only
 * when present, shows ChatViewScreen wired to back, outgoing call and profile navigation on the
 * given controller.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.chat.ChatViewScreen

fun ChatViewDestination(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry ->
        val cid = entry.arguments?.getString("chatId")
        if (cid != null) {
            // Remembering keyed on nav keeps the same lambdas across recompositions; the trailing
            // Unit discards the Boolean returned by popBackStack.
            val onBack = remember(nav) { { nav.popBackStack(); Unit } }
            val onCallOutgoing =
                remember(nav) { { peer: String, kind: String -> nav.navigate(Routes.callOutgoing(peer, kind)) } }
            val onOpenUserProfile = remember(nav) { { uname: String -> nav.navigate(Routes.userProfile(uname)) } }
            ChatViewScreen(
                chatId = cid,
                onBack = onBack,
                onCallOutgoing = onCallOutgoing,
                onOpenUserProfile = onOpenUserProfile,
            )
        }
    }
