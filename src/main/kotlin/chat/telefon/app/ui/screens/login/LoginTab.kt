package chat.telefon.app.ui.screens.login

/** Активная вкладка экрана входа. */
enum class LoginTab { Login, Register, Forgot }
