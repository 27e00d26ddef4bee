/*
 * Searches posts and users from a single state flow of the view model that holds the query, a
 * loading flag and both result lists. The text field shows s.query and sends every edit to
 * onQueryChange, so what is typed appears only once the view model writes it back into the state.
 * Users come first in one lazy list, then posts, and each section's header is added only when its
 * list is non-empty.
 */
package chat.telefon.app.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.ui.screens.feed.PostCard
import chat.telefon.app.ui.screens.feed.SectionLabel
import chat.telefon.app.ui.screens.feed.StatusText
import chat.telefon.app.ui.screens.feed.TopBar
import chat.telefon.app.ui.screens.feed.UserRow
import chat.telefon.app.ui.screens.feed.displayName
import chat.telefon.app.ui.theme.Telefon

/** Search of posts and users; the view model searches from two characters on. */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenUser: (String) -> Unit,
    vm: SearchViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    val s by vm.state.collectAsState()
    Column(Modifier.fillMaxSize().background(colors.bg)) {
        TopBar("Поиск", onBack)
        OutlinedTextField(
            s.query,
            vm::onQueryChange,
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            placeholder = { Text("Посты и люди") },
            singleLine = true,
        )
        // The loading text is added above the list rather than replacing it.
        if (s.loading) StatusText("Поиск…")
        LazyColumn(Modifier.fillMaxSize()) {
            if (s.users.isNotEmpty()) item { SectionLabel("Люди", Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
            // The prefixes keep user and post keys apart within the same list when a user and a
            // post share an id: id 7 becomes "u7" and "p7".
            items(s.users, key = { "u" + it.id }) { u ->
                Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    // Users are opened by username, not by id.
                    UserRow(u.id, displayName(u.firstName, u.lastName, u.username), "@" + u.username, u.avatarUrl, u.isBot) { onOpenUser(u.username) }
                }
            }
            if (s.posts.isNotEmpty()) item { SectionLabel("Посты", Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
            items(s.posts, key = { "p" + it.id }) { p ->
                PostCard(p, onOpenPost = onOpenPost, onOpenAuthor = onOpenUser)
            }
        }
    }
}
