/*
 * Starts a call straight to a contact address from the navigation arguments, with no call id;
 * finishing pops the back stack.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.call.CallScreen

/** Anruf direkt an eine Kontakt-Adresse (kein Chat-Thread). */
@Composable
fun AnimatedContentScope.CallPeerRoute(
    entry: NavBackStackEntry, nav: NavHostController
) {
    // Without a peer the route renders nothing.
    val peer = entry.arguments?.getString("peer") ?: return
    // A missing type falls back to audio.
    val type = entry.arguments?.getString("type") ?: "audio"
    val onBack = remember(nav) { { nav.popBackStack(); Unit } }
    CallScreen(callId = null, peerUsername = peer, type = type, onFinished = onBack)
}
