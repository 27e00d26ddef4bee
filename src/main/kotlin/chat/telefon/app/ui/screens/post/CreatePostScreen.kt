/*
 * Post composer screen that only renders its view model's state and sends every edit back as a
 * view-model call, so each change reaches the screen through the next state value. Media come from
 * the system multi-file picker and go straight to addMedia; each entry then shows the upload
 * status the view model reports. Button drafts are edited by index through copy-transform
 * functions that the view model applies to its current draft. Publishing hands onPosted to
 * vm.publish, and the button is disabled while the state is busy.
 */
package chat.telefon.app.ui.screens.post

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.ui.icons.TelefonIcons
import chat.telefon.app.ui.screens.feed.SectionLabel
import chat.telefon.app.ui.screens.feed.TopBar
import chat.telefon.app.ui.theme.Telefon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This list sets the chip order in ButtonEditor; a kind left out of it gets no chip and can't be
 * picked.
 */
private val kindLabels = listOf(
    ButtonKind.Link to "Ссылка",
    ButtonKind.MiniApp to "Мини-приложение",
    ButtonKind.ChatAuthor to "Чат с автором",
    ButtonKind.ChatBot to "Чат с ботом",
)

/** Post composer: text, media, buttons, schedule, switches; [onPosted] runs after a publish. */
@Composable
fun CreatePostScreen(onBack: () -> Unit, onPosted: () -> Unit, vm: CreatePostViewModel = hiltViewModel()) {
    val colors = Telefon.colors
    // collectAsState recomposes the screen on each new state; s is the snapshot for this pass.
    val s by vm.state.collectAsState()
    // GetMultipleContents gives a list of Uris, empty when the picker is cancelled, and that list
    // goes to addMedia unchanged.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { vm.addMedia(it) }
    Column(Modifier.fillMaxSize().background(colors.bg)) {
        TopBar("Новый пост", onBack)
        // weight(1f) gives the scrolling form the height left over, so the publish button below
        // stays fixed outside the scroll.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The field shows s.body, and each keystroke reaches it only by way of setBody and the
            // new state.
            OutlinedTextField(s.body, vm::setBody, Modifier.fillMaxWidth(), label = { Text("Текст поста") }, minLines = 4)

            SectionLabel("Медиа")
            s.media.forEach { m ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // The name is the URI's last path segment, or the whole URI when it has
                        // none; maxLines = 1 keeps long names to one line.
                        Text(m.uri.lastPathSegment ?: m.uri.toString(), color = colors.text, fontSize = 14.sp, maxLines = 1)
                        // Precedence runs uploading, then the error text, then "Загружено". The
                        // colour is red whenever error is set, even while uploading.
                        Text(
                            if (m.uploading) "Загрузка…" else m.error ?: "Загружено",
                            color = if (m.error != null) Color(0xFFFB7185) else colors.muted,
                            fontSize = 12.sp,
                        )
                    }
                    // Removal goes by the media entry's id, not by its place in the list.
                    IconButton(onClick = { vm.removeMedia(m.id) }) { Icon(TelefonIcons.Trash, "Убрать файл", tint = colors.muted) }
                }
            }
            TextButton(onClick = { pick.launch("*/*") }) { Text("+ Добавить медиа", color = colors.accent) }

            SectionLabel("Кнопки")
            // The lambdas are rebuilt on each composition, so after a removal they capture the
            // shifted indices. The editor sends a transform, which updateButton applies to the
            // draft at i.
            s.buttons.forEachIndexed { i, b ->
                ButtonEditor(b, onChange = { f -> vm.updateButton(i, f) }, onRemove = { vm.removeButton(i) })
            }
            // The view model keeps at most eight buttons.
            if (s.buttons.size < 8) {
                TextButton(onClick = vm::addButton) { Text("+ Добавить кнопку", color = colors.accent) }
            }

            SectionLabel("Публикация")
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Exactly one chip is selected, the one equal to s.schedule.
                Chip("Сейчас", s.schedule == ScheduleMode.Now) { vm.setSchedule(ScheduleMode.Now) }
                Chip("По расписанию", s.schedule == ScheduleMode.Scheduled) { vm.setSchedule(ScheduleMode.Scheduled) }
                Chip("Скрытый", s.schedule == ScheduleMode.Hidden) { vm.setSchedule(ScheduleMode.Hidden) }
            }
            // The presets appear only in Scheduled mode.
            if (s.schedule == ScheduleMode.Scheduled) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The time is computed at the tap: now + 3,600,000 ms (1 h), or + 86,400,000
                    // ms (24 h) for the next chip. These chips are never shown as selected.
                    Chip("Через час", false) { vm.setScheduledAt(System.currentTimeMillis() + 3_600_000L) }
                    Chip("Через день", false) { vm.setScheduledAt(System.currentTimeMillis() + 86_400_000L) }
                }
                // SimpleDateFormat uses the device's default time zone here. A null time shows
                // "Время не выбрано".
                Text(
                    s.scheduledAtMillis?.let { "Публикация: " + SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru")).format(Date(it)) }
                        ?: "Время не выбрано",
                    color = colors.muted,
                    fontSize = 13.sp,
                )
            }
            SwitchRow("Комментарии", s.commentsEnabled, vm::setCommentsEnabled)
            SwitchRow("Репосты", s.allowReposts, vm::setAllowReposts)
            // The error appears at the end of the scrolling form, below the switches.
            s.error?.let { Text(it, color = Color(0xFFFB7185), fontSize = 14.sp) }
        }
        // While busy the button is disabled and reads "...", so a second tap can't start another
        // publish.
        Button(
            onClick = { vm.publish(onPosted) },
            enabled = !s.busy,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        ) { Text(if (s.busy) "..." else "Опубликовать") }
    }
}

/** One button draft: text, kind with its field, subscribers-only switch, remove. */
@Composable
private fun ButtonEditor(b: ButtonDraft, onChange: ((ButtonDraft) -> ButtonDraft) -> Unit, onRemove: () -> Unit) {
    // Every edit goes up through onChange as a copy of the draft with one field changed.
    val colors = Telefon.colors
    Column(
        Modifier.fillMaxWidth().border(1.dp, colors.line, RoundedCornerShape(12.dp)).padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Passing a weight modifier replaces Field's default fillMaxWidth, leaving room for
            // the trash icon.
            Field(b.text, "Текст кнопки", Modifier.weight(1f)) { v -> onChange { it.copy(text = v) } }
            IconButton(onClick = onRemove) { Icon(TelefonIcons.Trash, "Удалить кнопку", tint = colors.muted) }
        }
        // The chip row scrolls sideways, since four labels may not fit the width.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Picking a kind changes only kind. The url, webAppUrl and dmBotUsername values are
            // kept, so switching back shows the earlier text again.
            kindLabels.forEach { (k, label) -> Chip(label, b.kind == k) { onChange { it.copy(kind = k) } } }
        }
        // Each kind edits its own field; ChatAuthor needs no extra input.
        when (b.kind) {
            ButtonKind.Link -> Field(b.url, "Ссылка (URL)") { v -> onChange { it.copy(url = v) } }
            ButtonKind.MiniApp -> Field(b.webAppUrl, "Адрес мини-приложения") { v -> onChange { it.copy(webAppUrl = v) } }
            ButtonKind.ChatBot -> Field(b.dmBotUsername, "@username бота") { v -> onChange { it.copy(dmBotUsername = v) } }
            ButtonKind.ChatAuthor -> Unit
        }
        SwitchRow("Только для подписчиков", b.subscribersOnly) { v -> onChange { it.copy(subscribersOnly = v) } }
    }
}

@Composable
private fun Field(value: String, label: String, modifier: Modifier = Modifier.fillMaxWidth(), onChange: (String) -> Unit) {
    // singleLine keeps each field to one line; Enter does not add a newline.
    OutlinedTextField(value, onChange, modifier, label = { Text(label) }, singleLine = true)
}

@Composable
private fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The label is wrapped in Text, and the selected state is supplied entirely by the caller.
    FilterChip(selected = selected, onClick = onClick, label = { Text(label) })
}

/** The whole row toggles, label included. */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The row's toggleable flips the value from a tap anywhere on it.
    Row(
        Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onChange).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), color = Telefon.colors.text, fontSize = 15.sp)
        // With onCheckedChange null the Switch only displays the value, so a tap is handled once,
        // by the row.
        Switch(checked = checked, onCheckedChange = null)
    }
}
