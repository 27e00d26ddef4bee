/*
 * Publishes a read-only FeedState stream and fills it from the public feed API as soon as the view
 * model is created. Calling load again repeats the request.
 */
package chat.telefon.app.ui.screens.feed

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
class FeedViewModel @Inject constructor(
    private val api: TelefonApi,
) : ViewModel() {

    private val _state = MutableStateFlow(FeedState())
    val state: StateFlow<FeedState> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // The current posts stay visible while loading, and any earlier error is cleared.
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val r = api.publicFeed()
                _state.value = FeedState(posts = r.posts)
            } catch (e: Throwable) {
                // Any failure replaces the whole state, which ends loading and empties the posts.
                // A null message falls back to a fixed text.
                _state.value = FeedState(error = e.message ?: "Ошибка")
            }
        }
    }
}
