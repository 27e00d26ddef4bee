/*
 * Shows the contact list in pick mode and hands the chosen username to the view model to open a
 * direct chat. Two effects watch its state: a set chat id replaces this route with that chat, and
 * an error shows a short toast. Each effect then calls the matching consume method to clear the
 * value.
 */
package chat.telefon.app.ui

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.contacts.ContactsScreen
import chat.telefon.app.ui.screens.contacts.PickDirectViewModel

/**
 * Kontakte in "nur eine Person auswählen" für das
 * [chat.telefon.app.ui.screens.contacts.PickDirectViewModel].
 */
@Composable
fun AnimatedContentScope.PickDirectRoute(
    entry: NavBackStackEntry, nav: NavHostController
) {
    val pickVm: PickDirectViewModel = hiltViewModel()
    val ctx = LocalContext.current
    val pickState by pickVm.state.collectAsState()
    LaunchedEffect(pickState.openedChatId) {
        pickState.openedChatId?.let { id ->
            nav.popBackStack()
            nav.navigate(Routes.chat(id))
            pickVm.consumeOpened()
        }
    }
    LaunchedEffect(pickState.error) {
        pickState.error?.let { msg ->
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            pickVm.consumeError()
        }
    }
    val onOpen = remember(pickVm) { { uname: String -> pickVm.openDirect(uname) } }
    val onBack = remember(nav) { { nav.popBackStack(); Unit } }
    ContactsScreen(onOpenDirect = onOpen, pickMode = true, onBack = onBack)
}
