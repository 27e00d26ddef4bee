/*
 * Drives chat creation. loadUsers fills the list of users to pick from, toggle adds or removes ids
 * in the picked set, and create sends a group or channel request. Each step is published as a new
 * CreateChatState copy. Picked ids are sent only for groups, and channels ignore them. On success
 * the screen reads createdChatId, and on failure it reads error.
 */
package chat.telefon.app.ui.screens.createchat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.CreateChannelRequest
import chat.telefon.app.data.model.CreateGroupRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CreateChatViewModel @Inject constructor(
    private val api: TelefonApi
) : ViewModel() {

    private val _state = MutableStateFlow(CreateChatState())
    val state: StateFlow<CreateChatState> = _state.asStateFlow()

    fun loadUsers() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loadingUsers = true)
            // Calls listUsers with null and 200. On failure the previous users list is kept and
            // only loadingUsers is reset.
            runCatching { api.listUsers(null, 200) }
                .onSuccess { _state.value = _state.value.copy(users = it.users, loadingUsers = false) }
                .onFailure { _state.value = _state.value.copy(loadingUsers = false) }
        }
    }

    fun toggle(id: String) {
        val cur = _state.value.picked.toMutableSet()
        // add returns false when the id is already present, so toggling the same id a second time
        // removes it.
        if (!cur.add(id)) cur.remove(id)
        _state.value = _state.value.copy(picked = cur)
    }

    fun create(kind: CreateChatKind, title: String, description: String) {
        // A blank title sets an error without sending any request, so busy stays false.
        if (title.isBlank()) {
            _state.value = _state.value.copy(error = "Введите название"); return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null)
            runCatching {
                when (kind) {
                    CreateChatKind.Group -> api.createGroup(
                        CreateGroupRequest(title.trim(), _state.value.picked.toList())
                    )
                    CreateChatKind.Channel -> api.createChannel(
                        CreateChannelRequest(title.trim(), description.trim().ifEmpty { null })
                    )
                }
            }.onSuccess { env ->
                _state.value = _state.value.copy(busy = false, createdChatId = env.chat.id)
            }.onFailure {
                _state.value = _state.value.copy(busy = false, error = "Не удалось создать")
            }
        }
    }
}
