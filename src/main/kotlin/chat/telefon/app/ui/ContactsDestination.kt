/*
 * Shows the contacts screen for a navigation entry and opens a user's profile when a contact is
 * chosen.
 */
package chat.telefon.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import chat.telefon.app.ui.screens.contacts.ContactsScreen

internal class ContactsDestination(private val nav: NavHostController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The username goes straight into Routes.userProfile with no checks here, and the lambda
        // is reused until nav changes.
        val onOpen: (uname: String) -> Unit = remember(nav) {
            { uname: String -> nav.navigate(Routes.userProfile(uname)) }
        }
        ContactsScreen(onOpen)
    }
}
