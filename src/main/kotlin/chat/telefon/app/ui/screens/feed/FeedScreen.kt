package chat.telefon.app.ui.screens.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.ui.icons.TelefonIcons
import chat.telefon.app.ui.theme.Telefon

/**
 * The feed, for guests ([guest] = true) and signed-in users. The guest route passes its "login"
 * callback second, so in guest mode [onOpenReels] is what the "Войти" entry calls; signed-in mode
 * shows search and compose instead and links authors to their profiles.
 */
@Composable
fun FeedScreen(
    onOpenPost: (String) -> Unit,
    onOpenReels: () -> Unit,
    guest: Boolean = true,
    onOpenUserProfile: (String) -> Unit = {},
    onOpenSearch: () -> Unit = {},
    onOpenComposePost: () -> Unit = {},
    vm: FeedViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    val state by vm.state.collectAsState()
    Column(Modifier.fillMaxSize().background(colors.bg)) {
        TopBar("Новости") {
            if (guest) {
                TextButton(onClick = onOpenReels) { Text("Войти", color = colors.accent, fontWeight = FontWeight.SemiBold) }
            } else {
                IconButton(onClick = onOpenSearch) { Icon(TelefonIcons.Search, "Поиск", tint = colors.text) }
                IconButton(onClick = onOpenComposePost) { Icon(TelefonIcons.Plus, "Новый пост", tint = colors.text) }
            }
        }
        val error = state.error
        when {
            error != null -> StatusText(error)
            state.posts.isEmpty() -> StatusText(if (state.loading) "Загрузка…" else "Постов пока нет")
            else -> LazyColumn(Modifier.fillMaxSize()) {
                items(state.posts, key = { it.id }) { p ->
                    PostCard(p, onOpenPost, onOpenAuthor = if (guest) null else onOpenUserProfile)
                }
            }
        }
    }
}
