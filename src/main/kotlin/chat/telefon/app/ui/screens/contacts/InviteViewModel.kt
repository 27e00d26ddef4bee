/*
 * Sends a handle to the API to open a direct chat and turns the reply into exactly one InviteState
 * outcome. submit marks the state busy right away, so repeated taps are ignored until the reply
 * arrives. Each result branch builds a fresh InviteState, which clears busy and any earlier
 * outcome. reset returns the screen to idle.
 */
package chat.telefon.app.ui.screens.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.CreateDirectRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class InviteViewModel @Inject constructor(
    private val api: TelefonApi,
) : ViewModel() {

    private val _state = MutableStateFlow(InviteState())
    val state: StateFlow<InviteState> = _state.asStateFlow()

    fun submit(handle: String) {
        // A blank handle or a request still in flight makes the call a no-op.
        if (handle.isBlank() || _state.value.busy) return
        // A fresh state also wipes any earlier chat id, link or error.
        _state.value = InviteState(busy = true)
        viewModelScope.launch {
            // The handle is trimmed, so " @bob " is sent as "@bob"; a thrown call becomes null.
            val res = runCatching { api.createDirectFlexible(CreateDirectRequest(handle.trim())) }.getOrNull()
            when {
                res == null ->
                    _state.value = InviteState(error = "Сервер недоступен")
                res.ok && res.chat != null ->
                    _state.value = InviteState(createdChatId = res.chat.id)
                // A link is checked before the error codes, so a reply with both shows the link.
                !res.ok && res.inviteUrl != null ->
                    _state.value = InviteState(inviteUrl = res.inviteUrl)
                !res.ok && res.error == "self_chat" ->
                    _state.value = InviteState(error = "Нельзя пригласить самого себя")
                !res.ok && res.error == "invalid_handle" ->
                    _state.value = InviteState(error = "Невалидный @username или номер")
                else ->
                    _state.value = InviteState(error = "Не получилось")
            }
        }
    }

    fun reset() { _state.value = InviteState() }
}
