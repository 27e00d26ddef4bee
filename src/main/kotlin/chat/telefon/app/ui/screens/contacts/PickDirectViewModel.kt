/*
 * Opens a direct chat with a user chosen by handle. openDirect sends a create-direct request
 * through the injected API and publishes progress, the resulting chat id or an error message as
 * copies of one state held in a flow. The screen observes state, navigates or shows the message,
 * then calls consumeOpened or consumeError so each one-shot value is handled once.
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
class PickDirectViewModel @Inject constructor(
    private val api: TelefonApi
) : ViewModel() {

    private val _state = MutableStateFlow(PickDirectState())
    val state: StateFlow<PickDirectState> = _state.asStateFlow()

    fun openDirect(handle: String) {
        // Further calls are ignored while an earlier request is still marked busy.
        if (_state.value.busy) return
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            // The handle is sent with a leading @, so "alice" becomes "@alice". Any exception
            // thrown by the call goes to the failure branch.
            runCatching { api.createDirect(CreateDirectRequest("@$handle")) }
                .onSuccess { _state.value = _state.value.copy(busy = false, openedChatId = it.chat.id) }
                .onFailure { _state.value = _state.value.copy(busy = false, error = "Не удалось открыть чат") }
        }
    }

    /**
     * Clears openedChatId once the screen has acted on it, so the same chat is not opened again on a
     * later state emission.
     */
    fun consumeOpened() {
        _state.value = _state.value.copy(openedChatId = null)
    }

    fun consumeError() {
        _state.value = _state.value.copy(error = null)
    }
}
