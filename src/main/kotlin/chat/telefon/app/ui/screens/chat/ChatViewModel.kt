package chat.telefon.app.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.ChatMessage
import chat.telefon.app.data.model.ChatSummary
import chat.telefon.app.data.model.MessageReaction
import chat.telefon.app.data.model.SendMessageRequest
import chat.telefon.app.data.realtime.ChatRealtime
import chat.telefon.app.data.realtime.PhoenixSocket
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val api: TelefonApi,
    private val realtime: ChatRealtime,
    socket: PhoenixSocket,
) : ViewModel() {

    private val _msgs = MutableStateFlow<List<ChatMessage>>(emptyList())
    val msgs: StateFlow<List<ChatMessage>> = _msgs.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /** A send that failed, shown once by the screen and then consumed. */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    fun consumeError() { _error.value = null }

    data class TypingUser(val userId: String, val username: String?)

    private val _typing = MutableStateFlow<List<TypingUser>>(emptyList())
    val typing: StateFlow<List<TypingUser>> = _typing.asStateFlow()

    private val _chatInfo = MutableStateFlow<ChatSummary?>(null)
    val chatInfo: StateFlow<ChatSummary?> = _chatInfo.asStateFlow()

    private val _replyTo = MutableStateFlow<ChatMessage?>(null)
    val replyTo: StateFlow<ChatMessage?> = _replyTo.asStateFlow()
    fun setReplyTo(m: ChatMessage?) { _replyTo.value = m }

    /** Socket connection state, exposed for the UI. */
    val connection: StateFlow<PhoenixSocket.ConnectionState> = socket.connection

    private val _meId = MutableStateFlow<String?>(null)
    val meIdFlow: StateFlow<String?> = _meId.asStateFlow()
    private var meId: String?
        get() = _meId.value
        set(value) { _meId.value = value }

    private var currentChatId: String? = null
    /** userId -> expiry epoch ms. */
    private val typingExpiry = mutableMapOf<String, Long>()
    private var typingSweeper: Job? = null

    /** Bind to a chat: fetch history, join the channel, observe its event stream. */
    fun bind(chatId: String) {
        // Re-binding to the same chat is a no-op, which avoids a second join and a second event
        // collector.
        if (currentChatId == chatId) return
        // The previous chat is left before the new one is joined.
        currentChatId?.let(realtime::leaveChat)
        currentChatId = chatId
        viewModelScope.launch {
            // The fetched page is reversed before it replaces the list, unless the chat has been
            // unbound or another bound meanwhile. If the fetch fails, the list is left as it was,
            // so a previous chat's messages can remain.
            runCatching { api.messages(chatId, limit = 50).messages.reversed() }
                .onSuccess { if (currentChatId == chatId) _msgs.value = it }
        }
        viewModelScope.launch {
            // Chat metadata, fetched once per bind.
            runCatching { api.chat(chatId).chat }
                .onSuccess { _chatInfo.value = it }
        }
        viewModelScope.launch {
            runCatching { api.me().user.id }.onSuccess { meId = it }
        }
        realtime.joinChat(chatId)
        viewModelScope.launch {
            realtime.chatEvents(chatId).collect { ev ->
                when (ev) {
                    is ChatRealtime.ChatUpdate.New -> _msgs.value = (_msgs.value + ev.message).distinctBy { it.id }
                    is ChatRealtime.ChatUpdate.Edited -> _msgs.value = _msgs.value.map {
                        if (it.id == ev.messageId) it.copy(body = ev.body) else it
                    }
                    is ChatRealtime.ChatUpdate.Deleted -> _msgs.value = _msgs.value.filter { it.id != ev.messageId }
                    is ChatRealtime.ChatUpdate.ReactionsChanged -> {
                        // The incoming set replaces the message's whole reactions list instead of
                        // being merged into it.
                        val reactions = ev.reactions.map { MessageReaction(it.emoji, it.count, it.userIds) }
                        _msgs.value = _msgs.value.map {
                            if (it.id == ev.messageId) it.copy(reactions = reactions) else it
                        }
                    }
                    is ChatRealtime.ChatUpdate.Typing -> {
                        // Refresh the peer's expiry every time a typing event arrives so
                        // sustained typing keeps the indicator alive.
                        typingExpiry[ev.userId] = System.currentTimeMillis() + TYPING_TTL_MS
                        recomputeTyping(ev.userId, ev.username)
                        ensureTypingSweeper()
                    }
                    is ChatRealtime.ChatUpdate.TypingStop -> {
                        typingExpiry.remove(ev.userId)
                        _typing.value = _typing.value.filterNot { it.userId == ev.userId }
                    }
                }
            }
        }
    }

    private fun recomputeTyping(userId: String, username: String?) {
        // Typing events for the current user are ignored. Until api.me() resolves, meId is null
        // and nothing is filtered here.
        if (userId == meId) return
        val current = _typing.value.toMutableList()
        // A peer is added once, and the username from its first event is kept.
        if (current.none { it.userId == userId }) {
            current.add(TypingUser(userId, username))
        }
        _typing.value = current
    }

    /** A single coroutine that wakes up every second to drop expired peers and
     *  stops once none are left. Only one runs at a time. */
    private fun ensureTypingSweeper() {
        // At most one sweeper runs at a time, and each Typing event calls this.
        if (typingSweeper?.isActive == true) return
        typingSweeper = viewModelScope.launch {
            // The loop ends once no peer has a pending expiry, and the next Typing event starts a
            // new one. Checks happen once a second, so an indicator lasts 5 to 6 s after the
            // peer's last event.
            while (typingExpiry.isNotEmpty()) {
                delay(1_000)
                val now = System.currentTimeMillis()
                val expired = typingExpiry.filter { it.value <= now }.keys
                // Nothing has expired yet, so the typing list is left untouched.
                if (expired.isEmpty()) continue
                expired.forEach { typingExpiry.remove(it) }
                _typing.value = _typing.value.filterNot { it.userId in expired }
            }
        }
    }

    /**
     * Message history and chat info are kept. Only channel membership and typing state are reset.
     */
    fun unbind() {
        currentChatId?.let(realtime::leaveChat)
        currentChatId = null
        _typing.value = emptyList()
        typingExpiry.clear()
        typingSweeper?.cancel()
    }

    fun me(): String? = meId

    /** Sends over the realtime channel; falls back to the REST API if the push fails. */
    fun send(text: String) {
        val chatId = currentChatId ?: return
        if (text.isBlank()) return
        _busy.value = true
        // The reply target is captured and cleared before sending, so the composer resets whatever
        // the outcome.
        val replyId = _replyTo.value?.id
        _replyTo.value = null
        realtime.sendMessage(chatId, text, replyToId = replyId) { ok ->
            _busy.value = false
            // A failure of the REST fallback is reported through error.
            if (!ok) {
                viewModelScope.launch {
                    runCatching { api.sendMessage(chatId, SendMessageRequest(body = text, replyToId = replyId)) }
                        .onFailure { _error.value = "Сообщение не отправлено" }
                }
            }
        }
    }

    /**
     * Voice note send. Uploads the file via multipart, then sends the resulting
     * URL as the message body with kind="voice".
     */
    fun sendVoice(file: File) {
        val chatId = currentChatId ?: return
        val replyId = _replyTo.value?.id
        _replyTo.value = null
        _busy.value = true
        viewModelScope.launch {
            val url = runCatching {
                // Building the request body touches the file, so it runs on the IO dispatcher.
                val body = withContext(Dispatchers.IO) {
                    file.asRequestBody("audio/mp4".toMediaTypeOrNull())
                }
                val part = MultipartBody.Part.createFormData("file", file.name, body)
                api.uploadAttachment(part).url
            }.getOrNull()
            // Best-effort cleanup of the uploaded file.
            runCatching { file.delete() }
            // If the upload fails, no message is sent; the busy flag is reset and the error shown.
            if (url == null) {
                _busy.value = false
                _error.value = "Голосовое сообщение не отправлено"
                return@launch
            }
            realtime.sendMessage(chatId, url, replyToId = replyId, kind = "voice") { ok ->
                _busy.value = false
                if (!ok) {
                    viewModelScope.launch {
                        runCatching { api.sendMessage(chatId, SendMessageRequest(body = url, replyToId = replyId, kind = "voice")) }
                            .onFailure { _error.value = "Голосовое сообщение не отправлено" }
                    }
                }
            }
        }
    }

    fun toggleReaction(messageId: String, emoji: String) {
        val chatId = currentChatId ?: return
        // This is false when meId is unknown or the emoji has no entry. The value is passed as
        // reacted to say which way to toggle.
        val mine = meId?.let { me ->
            _msgs.value.firstOrNull { it.id == messageId }
                ?.reactions?.firstOrNull { it.emoji == emoji }?.userIds?.contains(me) == true
        } ?: false
        realtime.toggleReaction(chatId, messageId, emoji, remove = mine)
    }

    override fun onCleared() {
        unbind()
        super.onCleared()
    }

    companion object {
        // Typing indicator auto-expires after 5s.
        private const val TYPING_TTL_MS = 5_000L
    }
}
