/*
 * Keeps the create-post form in one state flow and turns it into uploads and one publish call
 * against the API. Every setter and mutator goes through update, which replaces the whole state
 * value. Each added media Uri becomes a slot and starts its own coroutine upload, which later
 * patches that slot by its id. publish takes a snapshot of the state and refuses to run while any
 * slot is still uploading. It then builds the request from uploaded slots and complete buttons,
 * and resets the form on success.
 */
package chat.telefon.app.ui.screens.post

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.CreatePostButton
import chat.telefon.app.data.model.CreatePostRequest
import chat.telefon.app.data.model.MediaItemReq
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * View-model состояния формы создания поста. Single-pass MVI-lite: один
 * [state] flow, всё остальное — методы-мутаторы поверх него.
 *
 * Жизненный цикл медиа:
 *  1. [addMedia] добавляет слот с локальным Uri (preview показывается сразу).
 *  2. Параллельно [uploadSlot] шлёт файл на сервер, заполняет
 *     [MediaSlot.uploadedUrl] / [MediaSlot.kind] либо помечает ошибку.
 *  3. На [publish] собираем только слоты, у которых URL уже есть; слоты с
 *     ошибкой игнорируем. Если ВСЕ слоты упали — публикуем без медиа,
 *     если есть текст.
 */
@HiltViewModel
class CreatePostViewModel @Inject constructor(
    private val api: TelefonApi,
    @ApplicationContext private val ctx: Context
) : ViewModel() {

    /**
     * This is the only mutable copy of the form; the screen observes it through the read-only
     * state below.
     */
    private val _state = MutableStateFlow(CreatePostState())
    val state: StateFlow<CreatePostState> = _state.asStateFlow()

    fun setBody(s: String) = update { it.copy(body = s) }
    fun setSchedule(m: ScheduleMode) = update { it.copy(schedule = m) }
    fun setScheduledAt(millis: Long?) = update { it.copy(scheduledAtMillis = millis) }
    fun setCommentsEnabled(v: Boolean) = update { it.copy(commentsEnabled = v) }
    fun setAllowReposts(v: Boolean) = update { it.copy(allowReposts = v) }

    fun addButton() = update {
        // Caps the draft at eight buttons; further calls return the state unchanged.
        if (it.buttons.size >= 8) it else it.copy(buttons = it.buttons + ButtonDraft())
    }

    fun removeButton(idx: Int) = update {
        // idx must be a valid index, otherwise removeAt throws before the state is written.
        val list = it.buttons.toMutableList(); list.removeAt(idx)
        it.copy(buttons = list)
    }

    fun updateButton(idx: Int, transform: (ButtonDraft) -> ButtonDraft) = update {
        // An out-of-range idx matches no element, so the list comes back unchanged.
        it.copy(buttons = it.buttons.mapIndexed { i, b -> if (i == idx) transform(b) else b })
    }

    /**
     * Добавляем локальные uri как слоты, параллельно стартуем upload.
     */
    fun addMedia(uris: List<Uri>) {
        uris.forEach { uri ->
            val slot = MediaSlot(id = System.nanoTime(), uri = uri)
            // The slot enters the state before its upload starts, so the preview appears at once.
            update { it.copy(media = it.media + slot) }
            uploadSlot(slot)
        }
    }

    fun removeMedia(id: Long) = update {
        // Removing a slot does not cancel its upload; when the result arrives, no id matches and
        // the slots stay as they are.
        it.copy(media = it.media.filterNot { m -> m.id == id })
    }

    private fun uploadSlot(slot: MediaSlot) {
        viewModelScope.launch {
            // Байты читаются через ContentResolver на IO-диспатчере.
            runCatching {
                val resolver = ctx.contentResolver
                // A missing MIME type falls back to a generic binary type; toMediaTypeOrNull gives
                // null for a string it cannot parse.
                val mime = resolver.getType(slot.uri) ?: "application/octet-stream"
                val bytes = withContext(Dispatchers.IO) {
                    resolver.openInputStream(slot.uri)?.use { it.readBytes() }
                } ?: throw IllegalStateException("Не удалось прочитать файл")
                // Keeps the text after the last slash, so "a/b.jpg" becomes "b.jpg"; with no path
                // segment the name is "upload.bin".
                val name = slot.uri.lastPathSegment?.substringAfterLast('/') ?: "upload.bin"
                val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", name, body)
                // The response's url and kind are copied into the slot on success; any exception
                // in this block, including the unreadable-stream one, goes to onFailure instead.
                api.uploadAttachment(part)
            }.onSuccess { resp ->
                update { s ->
                    s.copy(media = s.media.map { m ->
                        if (m.id == slot.id) m.copy(uploading = false, uploadedUrl = resp.url, kind = resp.kind, error = null) else m
                    })
                }
            }.onFailure { e ->
                update { s ->
                    s.copy(media = s.media.map { m ->
                        if (m.id == slot.id) m.copy(uploading = false, error = e.localizedMessage ?: "Не удалось загрузить") else m
                    })
                }
            }
        }
    }

    private fun update(f: (CreatePostState) -> CreatePostState) {
        // Applies f to the current value and stores the result as the new state.
        _state.value = f(_state.value)
    }

    fun publish(onSuccess: () -> Unit) {
        val s = _state.value
        // The trimmed text serves both as the emptiness check and as the body that is sent.
        val text = s.body.trim()
        // Требуем хотя бы что-то — текст или медиа. Иначе нулевой пост.
        if (text.isEmpty() && s.media.none { it.uploadedUrl != null }) return
        // Все ли медиа уже загружены? Если ещё есть `uploading` — показываем ошибку.
        if (s.media.any { it.uploading }) {
            // Sets the error and returns without publishing; publish must be called again once the
            // uploads finish.
            _state.value = s.copy(error = "Дождитесь окончания загрузки медиа")
            return
        }
        viewModelScope.launch {
            // The busy flag is applied to the snapshot taken when publish was called, not to
            // the current state.
            _state.value = s.copy(busy = true, error = null)
            // Slots without uploadedUrl, such as failed ones, are dropped, and a slot with no kind
            // is sent as "file".
            val media = s.media.mapNotNull { m ->
                m.uploadedUrl?.let { MediaItemReq(url = it, type = m.kind ?: "file") }
            }
            // A button is skipped when its text is blank or when the field its kind needs is
            // blank.
            val buttons = s.buttons.mapNotNull { b ->
                val t = b.text.trim(); if (t.isEmpty()) return@mapNotNull null
                when (b.kind) {
                    ButtonKind.Link -> if (b.url.isBlank()) null
                        else CreatePostButton(text = t, url = b.url.trim(), subscribersOnly = b.subscribersOnly)
                    ButtonKind.MiniApp -> if (b.webAppUrl.isBlank()) null
                        else CreatePostButton(text = t, webAppUrl = b.webAppUrl.trim(), subscribersOnly = b.subscribersOnly)
                    // This kind needs nothing beyond text, so it is kept whenever the text is
                    // non-blank.
                    ButtonKind.ChatAuthor -> CreatePostButton(
                        text = t, dmWithAuthor = true, subscribersOnly = b.subscribersOnly
                    )
                    ButtonKind.ChatBot -> {
                        // Strips spaces and leading at-signs, so "@mybot " becomes "mybot".
                        val u = b.dmBotUsername.trim().trimStart('@')
                        if (u.isBlank()) null
                        else CreatePostButton(text = t, dmWithBotUsername = u, subscribersOnly = b.subscribersOnly)
                    }
                }
            }
            val hidden = s.schedule == ScheduleMode.Hidden
            // scheduledAt is set only in Scheduled mode, and stays null there if no time was
            // picked; Hidden is sent as a separate flag.
            val scheduledAt = if (s.schedule == ScheduleMode.Scheduled) {
                s.scheduledAtMillis?.let { isoUtc(it) }
            } else null
            val req = CreatePostRequest(
                body = text,
                buttons = buttons,
                media = media,
                hidden = hidden,
                scheduledAt = scheduledAt,
                allowReposts = s.allowReposts,
                commentsEnabled = s.commentsEnabled
            )
            // Any exception from createPost is caught here and shown as the form error instead of
            // crashing the coroutine.
            runCatching { api.createPost(req) }
                .onSuccess {
                    // On success the form goes back to a fresh default state before the caller's
                    // callback runs.
                    _state.value = CreatePostState()
                    onSuccess()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        busy = false,
                        error = e.localizedMessage ?: "Не удалось опубликовать"
                    )
                }
        }
    }

    private fun isoUtc(millis: Long): String {
        // Formats in UTC with a literal Z, with Locale.US for ASCII digits, so 0 becomes
        // "1970-01-01T00:00:00Z".
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date(millis))
    }
}
