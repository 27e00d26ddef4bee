/*
 * Loads one user's public profile once, when the view model is created, and exposes the result as
 * a read-only state flow. The username comes from saved navigation state; if it is missing, the
 * state becomes an error at once and no network call is made.
 */
package chat.telefon.app.ui.screens.userprofile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class UserProfileViewModel @Inject constructor(
    private val api: TelefonApi,
    saved: SavedStateHandle,
) : ViewModel() {

    private val _state = MutableStateFlow(UserProfileState())
    val state: StateFlow<UserProfileState> = _state.asStateFlow()

    init {
        val username: String? = saved["username"]
        if (username == null) {
            _state.value = UserProfileState(loading = false, error = "username отсутствует")
        } else {
            viewModelScope.launch {
                // Any exception from publicUser becomes an error state with its message or a
                // fallback text, and loading ends as false on every outcome.
                runCatching {
                    val r = api.publicUser(username)
                    _state.value = UserProfileState(loading = false, user = r.user, posts = r.posts)
                }
                    .onFailure { _state.value = UserProfileState(loading = false, error = it.message ?: "Ошибка") }
            }
        }
    }
}
