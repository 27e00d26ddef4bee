/*
 * Call history screen: it collects the view model's state and shows a title, a loading or empty
 * hint when there are no calls, and a lazy list with one row per call. Each row shows the caller's
 * avatar, both party names, the call type and the call time.
 */
package chat.telefon.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.data.model.CallParty
import chat.telefon.app.ui.components.Avatar
import chat.telefon.app.ui.screens.calls.CallsViewModel
import chat.telefon.app.ui.theme.Telefon
import chat.telefon.app.ui.util.formatChatTime

/**
 * Uses the first non-null of first name, username and display name; a null party, or one with all
 * three names null, shows an ellipsis.
 */
private fun CallParty?.label() = this?.firstName ?: this?.username ?: this?.displayName ?: "…"

/**
 * Call history. CallsState does not know the signed-in user, so each row names both parties,
 * caller → callee.
 */
@Composable
fun CallsDestination(vm: CallsViewModel = hiltViewModel()) {
    val colors = Telefon.colors
    val state by vm.state.collectAsState()
    Column(Modifier.fillMaxSize().background(colors.bg)) {
        Text("Звонки", color = colors.text, fontSize = 24.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(16.dp))
        // The hint appears only while the list is empty; loading decides which text it shows, so a
        // reload while calls are on screen shows no hint.
        if (state.calls.isEmpty()) {
            Text(if (state.loading) "Загрузка…" else "Звонков пока нет", color = colors.muted, fontSize = 14.sp,
                modifier = Modifier.padding(horizontal = 16.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by call id so each row keeps its state when the list changes.
            items(state.calls, key = { it.id }) { c ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The avatar is seeded with the caller id, or with the call id when there is
                    // no caller, so every row still gets a seed that stays the same.
                    Avatar(seedId = c.caller?.id ?: c.id, initialSource = c.caller.label(), avatarUrl = c.caller?.avatarUrl)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text("${c.caller.label()} → ${c.callee.label()}", color = colors.text, fontSize = 16.sp)
                        // Any type other than "video" is labelled as audio, including the default
                        // "audio".
                        Text(if (c.type == "video") "Видеозвонок" else "Аудиозвонок", color = colors.muted, fontSize = 13.sp)
                    }
                    Text(formatChatTime(c.insertedAt), color = colors.muted, fontSize = 12.sp)
                }
            }
        }
    }
}
