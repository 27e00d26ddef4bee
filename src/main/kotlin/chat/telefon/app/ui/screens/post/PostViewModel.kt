/*
 * Fetches one post by slug and exposes the result and the failure message as read-only state
 * flows. The post stays null until a fetch succeeds, and a failure fills only the error flow.
 */
package chat.telefon.app.ui.screens.post

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.auth.TokenStorage
import chat.telefon.app.data.model.PostResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PostViewModel @Inject constructor(
    private val api: TelefonApi,
    val tokens: TokenStorage,
) : ViewModel() {
    private val _state = MutableStateFlow<PostResponse?>(null)
    val state: StateFlow<PostResponse?> = _state.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Each call starts its own coroutine, so when calls overlap, the last one to finish sets the
     * post.
     */
    fun load(slug: String) {
        viewModelScope.launch {
            runCatching {
                // With an access token it uses the signed-in endpoint; otherwise it uses the
                // public one.
                _state.value = if (tokens.currentAccess() != null) api.post(slug) else api.publicPost(slug)
            }.onFailure { _error.value = it.message }
        }
    }
}
