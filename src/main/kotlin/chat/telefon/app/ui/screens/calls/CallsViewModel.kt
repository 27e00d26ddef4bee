/*
 * Loads call history from the API into a state flow for the screen to observe, with one load
 * started on creation.
 */
package chat.telefon.app.ui.screens.calls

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
class CallsViewModel @Inject constructor(
    private val api: TelefonApi,
) : ViewModel() {

    private val _state = MutableStateFlow(CallsState())
    val state: StateFlow<CallsState> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // The copy keeps the calls already shown visible while loading is true.
            _state.value = _state.value.copy(loading = true)
            // Both outcomes build a fresh CallsState, which clears loading; a failure also empties
            // any list shown before.
            runCatching { api.callHistory().calls }
                .onSuccess { _state.value = CallsState(calls = it) }
                .onFailure { _state.value = CallsState() }
        }
    }
}
