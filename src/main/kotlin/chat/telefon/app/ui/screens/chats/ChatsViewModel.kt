/*
 * Loads the chat list from the API into a state flow. On the first successful load it also looks
 * up the current user, joins that user's realtime channel and re-reads the list on every
 * chat-updated event. Pin, mute and delete call the API, ignore any failure and then re-read the
 * list.
 */
package chat.telefon.app.ui.screens.chats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.realtime.UserRealtime
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChatsViewModel @Inject constructor(
    private val api: TelefonApi,
    private val realtime: UserRealtime,     // ← список обновляется в реальном времени
) : ViewModel() {

    private val _state = MutableStateFlow(ChatsState())
    val state: StateFlow<ChatsState> = _state.asStateFlow()

    private var meId: String? = null
    private var subscribed = false

    init { load() }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val r = api.chats()
                _state.value = _state.value.copy(loading = false, chats = r.chats)
                // Подписываемся на user-канал один раз, когда узнали себя.
                if (!subscribed) {
                    // Set before the user lookup, so later load() calls never subscribe again,
                    // even if that lookup failed.
                    subscribed = true
                    // A failed lookup gives null: the list still shows, but meId stays null and no
                    // realtime subscription is made.
                    val me = runCatching { api.me().user }.getOrNull()
                    meId = me?.id
                    _state.value = _state.value.copy(meId = meId)
                    if (me != null) {
                        realtime.join(me.id)
                        // Runs in its own coroutine because collect suspends while the flow is
                        // live; viewModelScope cancels it when the view model is cleared.
                        viewModelScope.launch {
                            realtime.events(me.id).collect { ev ->
                                // Любое «чат обновлён» → перечитать список.
                                if (ev is UserRealtime.UserUpdate.ChatUpdated) refresh()
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                _state.value = _state.value.copy(loading = false, error = e.message ?: "Ошибка")
            }
        }
    }

    /**
     * On failure the previous list is kept, and loading and error are left untouched.
     */
    private suspend fun refresh() {
        runCatching { api.chats() }.getOrNull()?.let {
            _state.value = _state.value.copy(chats = it.chats)
        }
    }

    fun togglePin(chatId: String) {
        viewModelScope.launch { runCatching { api.togglePinChat(chatId) }; refresh() }
    }

    /**
     * muted is the chat's current state, so muted = true sends unmute and false sends mute.
     */
    fun toggleMute(chatId: String, muted: Boolean) {
        // Before meId is known, the call does nothing.
        val me = meId ?: return
        viewModelScope.launch {
            runCatching { if (muted) api.unmuteChat(chatId, me) else api.muteChat(chatId, me) }
            refresh()
        }
    }

    fun deleteChat(chatId: String) {
        viewModelScope.launch { runCatching { api.deleteChat(chatId) }; refresh() }
    }
}
