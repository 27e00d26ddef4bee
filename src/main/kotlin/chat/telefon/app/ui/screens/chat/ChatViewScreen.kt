/*
 * Renders one chat: a header with the peer or chat title and a live status line, the message list,
 * an optional reply preview, and a composer that switches between a send button and a
 * hold-to-record mic. Chat data comes from ChatViewModel flows collected as Compose state, while
 * the screen holds only UI state: the draft, the selected message, the recording flag and the mic
 * permission. The DisposableEffect keyed on chatId binds the view model to the chat on entry and
 * unbinds it on exit or chat change. User actions go back to the view model through send,
 * sendVoice, toggleReaction, setReplyTo and consumeError.
 */
package chat.telefon.app.ui.screens.chat

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.data.model.ChatMessage
import chat.telefon.app.data.realtime.PhoenixSocket
import chat.telefon.app.ui.icons.DoubleCheckIcon
import chat.telefon.app.ui.icons.TelefonIcons
import chat.telefon.app.ui.theme.Telefon
import chat.telefon.app.ui.util.formatChatTime
import chat.telefon.app.util.VoiceRecorder

// Offered under a tapped message, next to "reply".
private val quickReactions = listOf("👍", "❤️", "😂", "🔥")

/**
 * Voice messages have no text to show, so both the bubble and the reply preview use this fixed
 * label for them; every other kind shows its body as is.
 */
private fun ChatMessage.text() = if (kind == "voice") "🎤 Голосовое сообщение" else body

@Composable
fun ChatViewScreen(
    chatId: String,
    onBack: () -> Unit,
    onCallOutgoing: (peer: String, kind: String) -> Unit,
    onOpenUserProfile: (String) -> Unit,
    vm: ChatViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    val ctx = LocalContext.current
    val msgs by vm.msgs.collectAsState()
    val typing by vm.typing.collectAsState()
    val chat by vm.chatInfo.collectAsState()
    val replyTo by vm.replyTo.collectAsState()
    val connection by vm.connection.collectAsState()
    val meId by vm.meIdFlow.collectAsState()
    val busy by vm.busy.collectAsState()
    val error by vm.error.collectAsState()
    var text by remember { mutableStateOf("") }
    // Id of the message whose action row (reply and quick reactions) is open; a single value, so
    // opening one row closes any other, and tapping the same bubble again sets it back to null.
    var selectedId by remember { mutableStateOf<String?>(null) }
    var recording by remember { mutableStateOf(false) }
    // Remembered for the life of this composition, so a recording survives recomposition; the
    // dispose block below cancels it.
    val recorder = remember { VoiceRecorder(ctx) }
    // Seeded from the current permission state and afterwards changed only by the launcher result,
    // so a change made outside this launcher is not seen until the screen is composed anew.
    var micGranted by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { micGranted = it }
    val listState = rememberLazyListState()

    // Keyed on chatId: when the id changes, the old effect's onDispose (unbind, cancel recording)
    // runs before bind is called for the new chat, so unbind for the old chat comes first.
    DisposableEffect(chatId) {
        vm.bind(chatId)
        onDispose { vm.unbind(); recorder.cancel() }
    }
    // A failed send shows one short toast.
    LaunchedEffect(error) { error?.let { Toast.makeText(ctx, it, Toast.LENGTH_SHORT).show(); vm.consumeError() } }
    // Keep the newest message in view.
    LaunchedEffect(msgs.size) { if (msgs.isNotEmpty()) listState.scrollToItem(msgs.lastIndex) }

    // Only direct chats get a peer here; for groups and channels peer is null even if chat.peer is
    // set, which hides the call buttons and disables the profile tap.
    val peer = chat?.peer?.takeIf { chat?.kind == "direct" }
    // Falls back from the peer's first name to its username, then to the chat title, then to an
    // empty string while chatInfo is still null.
    val title = peer?.let { it.firstName ?: it.username } ?: chat?.title ?: ""
    // Typing indicators win over connection state. Names are joined with joinToString's default ",
    // " and a missing username becomes "…"; for typists anna and one without a username this gives
    // "anna, … печатает".
    val status = if (typing.isNotEmpty()) typing.joinToString { it.username ?: "…" } + " печатает"
    else when (connection) {
        PhoenixSocket.ConnectionState.CONNECTED -> "в сети"
        PhoenixSocket.ConnectionState.CONNECTING -> "подключение…"
        PhoenixSocket.ConnectionState.DISCONNECTED -> "нет соединения"
    }

    // imePadding on the outer column lifts the composer above the soft keyboard; the list takes
    // the remaining height through its weight.
    Column(Modifier.fillMaxSize().background(colors.bg).imePadding()) {
        Row(Modifier.fillMaxWidth().background(colors.surface).padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(TelefonIcons.ArrowBack, "Назад", tint = colors.text) }
            Column(
                Modifier.weight(1f).clickable(enabled = peer?.username != null) { peer?.username?.let(onOpenUserProfile) },
            ) {
                Text(title, color = colors.text, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(status, color = colors.muted, fontSize = 12.sp)
            }
            // Both call buttons pass the peer's username and a kind of "audio" or "video"; they
            // appear only for direct chats whose peer has a username.
            peer?.username?.let { u ->
                IconButton(onClick = { onCallOutgoing(u, "audio") }) { Icon(TelefonIcons.Phone, "Аудиозвонок", tint = colors.text) }
                IconButton(onClick = { onCallOutgoing(u, "video") }) { Icon(Icons.Outlined.Videocam, "Видеозвонок", tint = colors.text) }
            }
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 8.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Keyed by id, which LazyColumn requires to be unique. A message counts as mine when
            // its senderId, or else its sender's id, equals meId, and never while meId is null.
            items(msgs, key = { it.id }) { m ->
                val mine = meId != null && (m.senderId ?: m.sender?.id) == meId
                Column(Modifier.fillMaxWidth(), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
                    Column(
                        Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(14.dp))
                            .background(if (mine) colors.primarySoft else colors.surface)
                            .clickable { selectedId = if (selectedId == m.id) null else m.id }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        // The sender name is shown only on other people's messages, and only when
                        // the message carries a sender object.
                        if (!mine) m.sender?.let { s ->
                            Text(s.firstName ?: s.username ?: "", color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        }
                        Text(m.text(), color = colors.text, fontSize = 15.sp)
                        Row(Modifier.align(Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                            Text(formatChatTime(m.insertedAt), color = colors.muted, fontSize = 11.sp)
                            if (mine) DoubleCheckIcon(colors.accent, Modifier.padding(start = 4.dp))
                        }
                    }
                    // A reaction chip is highlighted when meId is among its userIds; tapping it
                    // calls toggleReaction with the message id and that chip's emoji.
                    if (m.reactions.isNotEmpty()) Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 2.dp)) {
                        m.reactions.forEach { r ->
                            val own = meId in r.userIds
                            Text(
                                "${r.emoji} ${r.count}", color = colors.text, fontSize = 13.sp,
                                modifier = Modifier.clip(RoundedCornerShape(12.dp))
                                    .background(if (own) colors.primarySoft else colors.surface2)
                                    .clickable { vm.toggleReaction(m.id, r.emoji) }
                                    .padding(horizontal = 8.dp, vertical = 2.dp),
                            )
                        }
                    }
                    // Each action in the open row clears selectedId after calling the view model,
                    // so the row closes once a reply target or a reaction is chosen.
                    if (selectedId == m.id) Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { vm.setReplyTo(m); selectedId = null }) {
                            Icon(TelefonIcons.Reply, "Ответить", tint = colors.muted)
                        }
                        quickReactions.forEach { e ->
                            Text(e, fontSize = 20.sp, modifier = Modifier.clickable { vm.toggleReaction(m.id, e); selectedId = null }.padding(6.dp))
                        }
                    }
                }
            }
        }
        replyTo?.let { r ->
            Row(Modifier.fillMaxWidth().background(colors.surface).padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(TelefonIcons.Reply, null, tint = colors.accent, modifier = Modifier.size(18.dp))
                Text("Ответ: ${r.text()}", color = colors.muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f).padding(horizontal = 8.dp))
                Text("✕", color = colors.muted, modifier = Modifier.clickable { vm.setReplyTo(null) }.padding(4.dp))
            }
        }
        Row(Modifier.fillMaxWidth().background(colors.surface).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(20.dp)).background(colors.bg).padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                // The placeholder shows only while the draft is empty and changes its text during
                // a recording; the field grows to at most five lines.
                BasicTextField(
                    value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = colors.text, fontSize = 16.sp), maxLines = 5,
                    cursorBrush = SolidColor(colors.accent),
                    decorationBox = { inner ->
                        if (text.isEmpty()) Text(if (recording) "Запись… отпустите, чтобы отправить" else "Сообщение", color = colors.muted, fontSize = 16.sp)
                        inner()
                    },
                )
            }
            Spacer(Modifier.size(8.dp))
            // A draft of only whitespace counts as empty here, so the mic shows instead of the
            // send button. Send passes the draft unchanged, clears it at once, and is disabled
            // while busy.
            if (text.isNotBlank()) {
                IconButton(onClick = { vm.send(text); text = "" }, enabled = !busy) {
                    Icon(TelefonIcons.Send, "Отправить", tint = colors.accent)
                }
            } else {
                // Hold to record; releasing sends the note (VoiceRecorder drops takes under 500 ms).
                Box(
                    Modifier.size(44.dp).clip(CircleShape).background(if (recording) Color(0xFFE53935) else colors.surface2)
                        .pointerInput(Unit) {
                            // Without permission a press only requests it and records nothing; the
                            // user has to press again after granting. If start() returns false
                            // nothing happens either.
                            detectTapGestures(onPress = {
                                if (!micGranted) micLauncher.launch(Manifest.permission.RECORD_AUDIO)
                                else if (recorder.start()) {
                                    recording = true
                                    // Suspends until the finger lifts or the gesture is cancelled;
                                    // its Boolean result is not checked, so both paths go on to
                                    // stop().
                                    tryAwaitRelease()
                                    recording = false
                                    // stop() returns null when there is nothing to send, and then
                                    // sendVoice is not called.
                                    recorder.stop()?.let(vm::sendVoice)
                                }
                            })
                        },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Outlined.Mic, "Голосовое сообщение", tint = colors.text) }
            }
        }
    }
}
