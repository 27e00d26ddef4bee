/*
 * Login screen status: an in-progress flag plus optional error and info messages.
 */
package chat.telefon.app.ui.screens.login

data class LoginState(
    val busy: Boolean = false,
    val error: String? = null,
    val info: String? = null,
)
