/*
 * Shows the call screen for an existing call whose id comes from the navigation arguments, with no
 * peer name and the type fixed to audio.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.call.CallScreen

@Composable
fun AnimatedContentScope.CallByIdRoute(
    entry: NavBackStackEntry, nav: NavHostController
) {
    // Without an id the route renders nothing.
    val callId = entry.arguments?.getString("callId") ?: return
    val onBack = remember(nav) { { nav.popBackStack(); Unit } }
    CallScreen(callId = callId, peerUsername = null, type = "audio", onFinished = onBack)
}
