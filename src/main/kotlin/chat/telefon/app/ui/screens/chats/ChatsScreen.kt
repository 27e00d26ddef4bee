/*
 * Shows the user's chats as a filterable, swipeable list under a header with search and a new-chat
 * menu. The chat list comes from ChatsViewModel state; the screen keeps only the chosen filter and
 * whether the menu is open, and recomputes the visible chats from these on each recomposition.
 * Swipes call back into the view model to pin, mute or delete, while taps and menu items go to the
 * navigation callbacks passed in. ChatRow draws a single entry: avatar, name, mute and pin marks,
 * last message time and preview, and an unread badge.
 */
package chat.telefon.app.ui.screens.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.data.model.ChatSummary
import chat.telefon.app.ui.components.Avatar
import chat.telefon.app.ui.components.SwipeAction
import chat.telefon.app.ui.components.SwipeableRow
import chat.telefon.app.ui.icons.TelefonIcons
import chat.telefon.app.ui.screens.feed.StatusText
import chat.telefon.app.ui.theme.Telefon
import chat.telefon.app.ui.util.formatChatTime

/**
 * Must hold a label for every Filter entry: the tab row reads it with getValue, which throws for a
 * missing key, so a new Filter needs a label here.
 */
private val filterLabels = mapOf(
    Filter.All to "Все", Filter.Unread to "Непрочитанные", Filter.Personal to "Личные",
    Filter.Groups to "Группы", Filter.Channels to "Каналы", Filter.Bots to "Боты",
)

/**
 * Chat list with filter tabs, swipe actions (pin left; mute and delete right) and a new-chat menu.
 * [onEdit] is a header action the destination passes as a no-op, so no control shows it.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ChatsScreen(
    onOpenChat: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onEdit: () -> Unit,
    onPickContact: () -> Unit,
    onNewGroup: () -> Unit,
    onNewChannel: () -> Unit,
    onNewPost: () -> Unit,
    vm: ChatsViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    val state by vm.state.collectAsState()
    // Held with remember, not rememberSaveable, so the chosen tab goes back to All when the screen
    // is composed anew.
    var filter by remember { mutableStateOf(Filter.All) }
    var menuOpen by remember { mutableStateOf(false) }
    // Recomputed on every recomposition from the full list. Personal keeps direct chats whose peer
    // is not marked as a bot (a null isBot counts as not a bot), while Bots takes any chat whose
    // peer is a bot, whatever its kind; a direct chat with a bot therefore shows under All and
    // Bots but not under Personal.
    val shown = state.chats.filter { c ->
        when (filter) {
            Filter.All -> true
            Filter.Unread -> c.unreadCount > 0
            Filter.Personal -> c.kind == "direct" && c.peer?.isBot != true
            Filter.Groups -> c.kind == "group"
            Filter.Channels -> c.kind == "channel"
            Filter.Bots -> c.peer?.isBot == true
        }
    }

    Column(Modifier.fillMaxSize().background(colors.bg)) {
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Чаты", color = colors.text, fontSize = 24.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f))
            IconButton(onClick = onOpenSearch) {
                Icon(TelefonIcons.Search, "Поиск", tint = colors.text)
            }
            Box {
                IconButton(onClick = { menuOpen = true }) {
                    Icon(TelefonIcons.Plus, "Новый чат", tint = colors.text)
                }
                // Each item closes the menu before running its callback.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    listOf(
                        "Написать контакту" to onPickContact, "Новая группа" to onNewGroup,
                        "Новый канал" to onNewChannel, "Новый пост" to onNewPost,
                    ).forEach { (label, action) ->
                        DropdownMenuItem(text = { Text(label) }, onClick = { menuOpen = false; action() })
                    }
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Tabs appear in the declaration order of Filter; the selected one is drawn white on
            // the accent colour.
            Filter.entries.forEach { f ->
                val selected = f == filter
                Text(
                    filterLabels.getValue(f),
                    color = if (selected) Color.White else colors.muted,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (selected) colors.accent else colors.surface)
                        .clickable { filter = f }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                )
            }
        }
        when {
            // The loading and error placeholders replace the list only while no chats are loaded,
            // so a reload or a failed refresh keeps showing the existing chats, and loading is
            // checked before error. "Нет чатов" also appears when chats exist but the filter
            // matches none.
            state.loading && state.chats.isEmpty() -> StatusText("Загрузка…")
            state.error != null && state.chats.isEmpty() -> Column(
                Modifier.fillMaxWidth().padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Retry calls load() again; the message shows until the state changes.
                Text(state.error ?: "", color = Color(0xFFFB7185), fontSize = 14.sp)
                Text("Повторить", color = colors.accent, fontSize = 14.sp,
                    modifier = Modifier.clickable { vm.load() }.padding(8.dp))
            }
            shown.isEmpty() -> StatusText("Нет чатов")
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // Each row is keyed by chat id and wrapped in a SwipeableRow: pin on the left,
                // mute and delete on the right. Labels follow the chat's current pinned and muted
                // flags; toggleMute is given the current muted value, while togglePin gets only
                // the id.
                items(shown, key = { it.id }) { c ->
                    SwipeableRow(
                        leftActions = listOf(
                            SwipeAction("pin", if (c.pinned) "Открепить" else "Закрепить", TelefonIcons.Pin, colors.accent) {
                                vm.togglePin(c.id)
                            },
                        ),
                        rightActions = listOf(
                            SwipeAction("mute", if (c.muted) "Включить" else "Без звука", TelefonIcons.BellMute, colors.muted) {
                                vm.toggleMute(c.id, c.muted)
                            },
                            SwipeAction("delete", "Удалить", TelefonIcons.Trash, Color(0xFFE53935)) { vm.deleteChat(c.id) },
                        ),
                        background = colors.bg,
                    ) { ChatRow(c) { onOpenChat(c.id) } }
                }
            }
        }
    }
}

/**
 * If a direct chat has no peer, or its peer has neither a first name nor a username, the title is
 * used, and "Чат" when that is null too.
 */
@Composable
private fun ChatRow(c: ChatSummary, onClick: () -> Unit) {
    val colors = Telefon.colors
    // A direct chat is named after its peer; groups and channels by their title.
    val name = (if (c.kind == "direct") c.peer?.let { it.firstName ?: it.username } else null)
        ?: c.title ?: "Чат"
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar's seed prefers the peer's id over the chat id, and its image prefers the
        // chat's own avatarUrl over the peer's; the name serves as the source for initials.
        Avatar(seedId = c.peer?.id ?: c.id, initialSource = name, avatarUrl = c.avatarUrl ?: c.peer?.avatarUrl,
            isBot = c.peer?.isBot == true, size = 52.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                if (c.muted) Icon(TelefonIcons.BellMute, "Без звука", tint = colors.muted, modifier = Modifier.padding(end = 4.dp).size(14.dp))
                if (c.pinned) Icon(TelefonIcons.Pin, "Закреплён", tint = colors.muted, modifier = Modifier.padding(end = 4.dp).size(14.dp))
                // formatChatTime receives null when the chat has no last message.
                Text(formatChatTime(c.lastMessage?.insertedAt), color = colors.muted, fontSize = 12.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the last message's body is previewed, so a missing body or a missing last
                // message leaves the line empty.
                Text(c.lastMessage?.body ?: "", color = colors.muted, fontSize = 14.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                // The unread badge appears only for a positive count and is greyed out for muted
                // chats.
                if (c.unreadCount > 0) {
                    Text(
                        c.unreadCount.toString(), color = Color.White, fontSize = 12.sp,
                        modifier = Modifier.clip(CircleShape)
                            .background(if (c.muted) colors.muted else colors.accent)
                            .padding(horizontal = 7.dp, vertical = 2.dp),
                    )
                }
            }
        }
    }
}
