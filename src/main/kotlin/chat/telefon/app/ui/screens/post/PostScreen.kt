/*
 * Shows one post and its comments. A LaunchedEffect keyed on slug asks the view model to load, so
 * the load runs on first composition and again only when the slug changes, not on every
 * recomposition. The screen then renders from two flows: the loaded result and an error message.
 */
package chat.telefon.app.ui.screens.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.ui.screens.feed.PostCard
import chat.telefon.app.ui.screens.feed.SectionLabel
import chat.telefon.app.ui.screens.feed.StatusText
import chat.telefon.app.ui.screens.feed.TopBar
import chat.telefon.app.ui.screens.feed.UserRow
import chat.telefon.app.ui.screens.feed.displayName
import chat.telefon.app.ui.theme.Telefon
import chat.telefon.app.ui.util.formatChatTime

/** One post with its comments. */
@Composable
fun PostScreen(slug: String, onBack: () -> Unit, vm: PostViewModel = hiltViewModel()) {
    val colors = Telefon.colors
    LaunchedEffect(slug) { vm.load(slug) }
    val res = vm.state.collectAsState().value
    val error = vm.error.collectAsState().value
    Column(Modifier.fillMaxSize().background(colors.bg)) {
        TopBar("Пост", onBack)
        when {
            // The result is checked first, so a loaded post stays on screen even if an error is
            // also set; the loading text shows only while both are null.
            res != null -> LazyColumn(Modifier.fillMaxSize()) {
                item { PostCard(res.post) }
                item { SectionLabel("Комментарии: ${res.comments.size}", Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
                items(res.comments, key = { it.id }) { c ->
                    val a = c.author
                    Column(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
                        // The author may be null: the comment id is then passed as the row's id
                        // instead, the name parts reach displayName as nulls, and the bot flag is
                        // false.
                        UserRow(a?.id ?: c.id, displayName(a?.firstName, a?.lastName, a?.username), formatChatTime(c.insertedAt), a?.avatarUrl, a?.isBot == true)
                        Text(c.body, Modifier.padding(start = 50.dp), color = colors.text, fontSize = 14.sp)
                    }
                }
            }
            error != null -> StatusText(error)
            else -> StatusText("Загрузка…")
        }
    }
}
