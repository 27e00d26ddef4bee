/*
 * Debounces a public search: each query change cancels the pending request and, for trimmed
 * queries of two or more characters, waits 300 ms before fetching and publishing results.
 */
package chat.telefon.app.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(private val api: TelefonApi) : ViewModel() {

    private val _state = MutableStateFlow(SearchState())
    val state = _state.asStateFlow()
    /**
     * Holds the search in flight so the next query change can cancel it.
     */
    private var job: Job? = null

    fun onQueryChange(q: String) {
        _state.value = _state.value.copy(query = q)
        job?.cancel()
        // Example: " a " trims to one character, so the results are cleared and no search runs.
        if (q.trim().length < 2) {
            _state.value = _state.value.copy(loading = false, posts = emptyList(), users = emptyList())
            return
        }
        job = viewModelScope.launch {
            delay(300) // debounce
            _state.value = _state.value.copy(loading = true)
            // A failure only clears loading, so the earlier posts and users stay in state.
            runCatching { api.publicSearch(q.trim()) }
                .onSuccess { _state.value = _state.value.copy(loading = false, posts = it.posts, users = it.users) }
                .onFailure { _state.value = _state.value.copy(loading = false) }
        }
    }
}
