/*
 * Loads the current user once, when the view model is created, and exposes both the user and any
 * failure message as read-only state flows that start out null.
 */
package chat.telefon.app.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.Me
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(private val api: TelefonApi) : ViewModel() {
    private val _me = MutableStateFlow<Me?>(null)
    val me = _me.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    init {
        viewModelScope.launch {
            // On failure, me stays null and error takes the exception message, which can itself be
            // null; nothing retries the call.
            runCatching { _me.value = api.me().user }
                .onFailure { _error.value = it.message }
        }
    }
}
