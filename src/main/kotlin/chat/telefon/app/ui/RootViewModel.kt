package chat.telefon.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.auth.AuthRepository
import chat.telefon.app.data.auth.TokenStorage
import chat.telefon.app.data.realtime.UserRealtime
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Shared auth state and incoming-call signals. */
@HiltViewModel
class RootViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val api: TelefonApi,
    private val userRealtime: UserRealtime,
    tokens: TokenStorage,
) : ViewModel() {

    /**
     * Starts logged in whenever an access token is already stored; no server check happens here.
     */
    private val _loggedIn = MutableStateFlow(tokens.currentAccess() != null)
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()

    // Call ids of incoming calls pushed through the user feed.
    private val _incomingCalls = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val incomingCalls: SharedFlow<String> = _incomingCalls.asSharedFlow()

    private var subscribed = false
    private var subscription: Job? = null

    init {
        // Hook into the user feed once so any IncomingCall event is forwarded to incomingCalls.
        if (_loggedIn.value) subscribeIncomingCalls()
    }

    fun setLoggedIn(v: Boolean) {
        _loggedIn.value = v
        if (v) subscribeIncomingCalls()
    }

    private fun subscribeIncomingCalls() {
        // Set before launching so repeated setLoggedIn(true) calls start only one collector.
        if (subscribed) return
        subscribed = true
        subscription = viewModelScope.launch {
            // If fetching the current user fails, the coroutine ends without joining the feed, and
            // the next login subscribes again.
            val me = runCatching { api.me().user.id }.getOrNull() ?: run { subscribed = false; return@launch }
            userRealtime.join(me)
            userRealtime.events(me).collect { ev ->
                if (ev is UserRealtime.UserUpdate.IncomingCall) {
                    // tryEmit never suspends; an id is dropped when no collector is active or
                    // eight are already buffered.
                    _incomingCalls.tryEmit(ev.callId)
                }
            }
        }
    }

    fun logout(then: () -> Unit) {
        viewModelScope.launch {
            auth.logout()
            // then() runs only after auth.logout() returns and loggedIn is false.
            _loggedIn.value = false
            // The next login subscribes to its own user's feed.
            subscription?.cancel()
            subscribed = false
            then()
        }
    }
}
