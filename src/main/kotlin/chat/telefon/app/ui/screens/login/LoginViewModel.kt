/*
 * Runs login, registration and password-reset requests through AuthRepository on viewModelScope
 * and publishes the outcome as a single LoginState stream. Each request first sets busy and clears
 * both messages. It then replaces the whole state with a fresh LoginState, so busy returns to
 * false whatever the outcome. The setters let the screen change one field without touching the
 * others.
 */
package chat.telefon.app.ui.screens.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.auth.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    /** Логин. */
    fun login(handle: String, password: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null, info = null)
            // Input is trimmed and lowercased before sending, so " User@Mail " becomes
            // "user@mail". The password is sent unchanged.
            val r = auth.login(handle.trim().lowercase(), password)
            if (r.isSuccess) {
                _state.value = LoginState()
                // The callback runs only after the state has been reset to its defaults.
                onSuccess()
            }
            r.onFailure { e ->
                val msg = e.message?.takeIf { it.isNotBlank() } ?: "Неверный email или пароль"
                _state.value = LoginState(error = msg)
            }
        }
    }

    /** Регистрация. */
    fun register(email: String, password: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null, info = null)
            val r = auth.register(email.trim().lowercase(), password)
            if (r.isSuccess) {
                _state.value = LoginState()
                onSuccess()
            }
            // Only the exact message email_already_registered gets its own text. Other messages
            // pass through unless they are null or blank.
            r.onFailure { e ->
                val msg = if (e.message == "email_already_registered") {
                    "Этот email уже зарегистрирован"
                } else {
                    e.message?.takeIf { it.isNotBlank() } ?: "Не удалось зарегистрироваться"
                }
                _state.value = LoginState(error = msg)
            }
        }
    }

    /** Запрос сброса пароля. */
    fun forgot(email: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null, info = null)
            val r = auth.forgotPassword(email.trim().lowercase())
            r.onSuccess {
                _state.value = LoginState(
                    info = "На указанный email отправлен новый пароль для входа."
                )
            }
            r.onFailure {
                // The exception's message is ignored here, so every failure shows the same fixed
                // text.
                _state.value = LoginState(error = "Не удалось отправить письмо. Попробуйте ещё раз.")
            }
        }
    }

    /** Прямое изменение отдельных полей состояния. */
    fun setError(e: String?) { _state.value = _state.value.copy(error = e) }
    fun setInfo(i: String?) { _state.value = _state.value.copy(info = i) }
    fun setBusy(b: Boolean) { _state.value = _state.value.copy(busy = b) }
}
