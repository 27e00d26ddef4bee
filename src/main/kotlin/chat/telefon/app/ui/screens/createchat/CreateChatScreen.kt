package chat.telefon.app.ui.screens.createchat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.data.model.SearchUser
import chat.telefon.app.ui.components.Avatar
import chat.telefon.app.ui.icons.TelefonIcons
import chat.telefon.app.ui.theme.Telefon

/** New group (title and members) or channel (title and description). */
@Composable
fun CreateChatScreen(
    kind: CreateChatKind,
    onBack: () -> Unit,
    onCreated: (String) -> Unit,
    vm: CreateChatViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    val state by vm.state.collectAsState()
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    val group = kind == CreateChatKind.Group
    LaunchedEffect(Unit) { if (group) vm.loadUsers() }
    LaunchedEffect(state.createdChatId) { state.createdChatId?.let(onCreated) }

    Column(Modifier.fillMaxSize().background(colors.bg)) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(TelefonIcons.ArrowBack, "Назад", tint = colors.text) }
            Text(if (group) "Новая группа" else "Новый канал", color = colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        val fieldModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
        OutlinedTextField(title, { title = it }, fieldModifier, singleLine = true, placeholder = { Text("Название") })
        if (!group) OutlinedTextField(description, { description = it }, fieldModifier, placeholder = { Text("Описание") })
        state.error?.let { Text(it, color = Color(0xFFFB7185), fontSize = 14.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
        Button(onClick = { vm.create(kind, title, description) }, enabled = !state.busy, modifier = fieldModifier) {
            Text(if (state.busy) "..." else "Создать")
        }
        if (group) {
            Text(if (state.loadingUsers) "Загрузка…" else "Участники: ${state.picked.size}", color = colors.muted,
                fontSize = 14.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            LazyColumn(Modifier.fillMaxSize()) {
                items(state.users, key = { it.id }) { u ->
                    UserRow(u, u.id in state.picked, { vm.toggle(u.id) }, colors.text, colors.muted, colors.accent, colors.bg)
                }
            }
        }
    }
}

@Composable
private fun UserRow(
    user: SearchUser, selected: Boolean, onClick: () -> Unit,
    textPrimary: Color, textSecondary: Color, accent: Color, bg: Color,
) {
    Row(
        Modifier.fillMaxWidth().background(bg).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(seedId = user.id, initialSource = user.firstName ?: user.username, avatarUrl = user.avatarUrl, isBot = user.isBot)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(user.firstName ?: user.username, color = textPrimary, fontSize = 16.sp)
            Text("@${user.username}", color = textSecondary, fontSize = 13.sp)
        }
        // accent marks the picked users.
        Text(if (selected) "✓" else "", color = accent, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Restart entry of [UserRow] that UserRowRestart (Java) calls: the colours come as packed
 * Color values, and the row is re-invoked through its composable lambda with the given Composer.
 */
fun userRowRestart(
    user: SearchUser, selected: Boolean, onClick: () -> Unit,
    textPrimary: Long, textSecondary: Long, accent: Long, bg: Long,
    @Suppress("UNUSED_PARAMETER") dirty: Int, composer: Composer, changed: Int?,
): Any {
    val content: @Composable () -> Unit = {
        UserRow(user, selected, onClick, Color(textPrimary.toULong()), Color(textSecondary.toULong()),
            Color(accent.toULong()), Color(bg.toULong()))
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed ?: 0)
    return Unit
}
