/*
 * Shows another user's header, bio and posts from one view-model state. The username parameter is
 * used only for the top bar title. The when checks loading first, then a missing user, and only
 * then builds the list.
 */
package chat.telefon.app.ui.screens.userprofile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.ui.screens.feed.PostCard
import chat.telefon.app.ui.screens.feed.StatusText
import chat.telefon.app.ui.screens.feed.TopBar
import chat.telefon.app.ui.screens.profile.ProfileHeader
import chat.telefon.app.ui.theme.Telefon

/** Another user's profile and posts; the view model reads the username from the route itself. */
@Composable
fun UserProfileScreen(
    username: String,
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    vm: UserProfileViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    val s by vm.state.collectAsState()
    Column(Modifier.fillMaxSize().background(colors.bg)) {
        TopBar("@$username", onBack)
        val user = s.user
        when {
            s.loading -> StatusText("Загрузка…")
            // Not loading and no user: the state's error is shown, or a generic error text when it
            // has none.
            user == null -> StatusText(s.error ?: "Ошибка")
            else -> LazyColumn(Modifier.fillMaxSize()) {
                item {
                    ProfileHeader(user)
                    // A null bio adds nothing below the header.
                    user.bio?.let {
                        Text(it, Modifier.fillMaxWidth().padding(horizontal = 16.dp), color = colors.text, fontSize = 15.sp, textAlign = TextAlign.Center)
                    }
                }
                // With no posts the header still shows, followed by an empty-state text.
                if (s.posts.isEmpty()) item { StatusText("Постов пока нет") }
                // Post ids key the items so each row keeps its state when the list changes.
                items(s.posts, key = { it.id }) { p ->
                    PostCard(p, onOpenPost = onOpenPost)
                }
            }
        }
    }
}
