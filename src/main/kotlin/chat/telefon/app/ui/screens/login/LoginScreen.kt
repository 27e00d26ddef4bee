/*
 * Draws one scrollable screen that switches between signing in, registering and asking for a
 * password-reset link. The typed email, both passwords, the consent tick and the current tab live
 * in local remembered state. The error, info and busy flags come from the view model's state flow.
 * The submit button sends the current fields to login, register or forgot on the view model,
 * chosen by the tab, and passes onSuccess only to the first two. Every tab change first clears the
 * view model's error and info, so a message from one mode does not stay on screen in another.
 */
package chat.telefon.app.ui.screens.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.R
import chat.telefon.app.ui.theme.Telefon

/**
 * Login / Register / Forgot — все три живут на одном экране.
 * Tab-switcher скрывается при Forgot. На успех (login/register) дёргаем [onSuccess].
 */
@Composable
fun LoginScreen(
    onSuccess: () -> Unit,
    vm: LoginViewModel = hiltViewModel(),
) {
    val colors = Telefon.colors
    // The field values are kept apart from the tab, so an email typed on Login is still there on
    // Forgot or Register. Plain remember keeps them only while this composable stays in the
    // composition.
    var tab by remember { mutableStateOf(LoginTab.Login) }
    var email by remember { mutableStateOf("") }
    var pwd by remember { mutableStateOf("") }
    var pwd2 by remember { mutableStateOf("") }
    var consent by remember { mutableStateOf(false) }
    // collectAsState recomposes on each new state value, so busy, error and info below always
    // follow the latest emission.
    val uiState by vm.state.collectAsState()

    Surface(modifier = Modifier.fillMaxSize(), color = colors.bg) {
        // The scroll modifier comes before the paddings, so the 24 dp side padding and the status
        // bar, navigation bar and keyboard insets all apply inside the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp)
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(48.dp))

            // --- Logo + title ---
            Image(
                painter = painterResource(R.drawable.telefon_logo),
                contentDescription = "Telefon",
                modifier = Modifier.size(96.dp),
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Telefon",
                color = colors.text,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(24.dp))

            // widthIn caps the form while fillMaxWidth takes whatever room there is below the cap.
            // For example, a 300 dp-wide column gives a 300 dp form, and a 600 dp one gives 360
            // dp.
            Box(modifier = Modifier.widthIn(max = 360.dp).fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                    // --- Tab-switcher (скрыт при Forgot) ---
                    if (tab != LoginTab.Forgot) {
                        // The switcher shows only on Login and Register. On Forgot, the only way
                        // back is the text link under the button.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(colors.surface)
                                .padding(4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Both pills take weight 1f inside this row, so each gets half of the
                            // width left after the 4 dp padding.
                            TabPill(
                                label = "Вход",
                                selected = tab == LoginTab.Login,
                                selectedBg = colors.bg,
                                selectedFg = colors.text,
                                unselectedFg = colors.muted,
                                onClick = {
                                    tab = LoginTab.Login
                                    vm.setError(null); vm.setInfo(null)
                                },
                            )
                            TabPill(
                                label = "Регистрация",
                                selected = tab == LoginTab.Register,
                                selectedBg = colors.bg,
                                selectedFg = colors.text,
                                unselectedFg = colors.muted,
                                onClick = {
                                    tab = LoginTab.Register
                                    vm.setError(null); vm.setInfo(null)
                                },
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                    }

                    // --- Сообщения ---
                    uiState.error?.let {
                        // Error and info are separate, so both can show at once, error above info.
                        // Each one vanishes when the view model sets it to null.
                        Text(
                            text = it,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFFFB7185),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                    uiState.info?.let {
                        Text(
                            text = it,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFF34D399),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(8.dp))
                    }

                    // --- Поля ---
                    InputField(value = email, onChange = { email = it }, placeholder = "Email",
                        keyboardType = KeyboardType.Email)
                    Spacer(Modifier.height(8.dp))

                    // Forgot asks for the email only, so the password field is hidden there. Its
                    // remembered value is kept and comes back on return to Login.
                    if (tab != LoginTab.Forgot) {
                        InputField(value = pwd, onChange = { pwd = it }, placeholder = "Пароль",
                            keyboardType = KeyboardType.Password, password = true)
                        Spacer(Modifier.height(8.dp))
                    }
                    // The repeat field and the consent tick appear only on Register. Their values
                    // persist while hidden, so a tick set earlier is still set on return.
                    if (tab == LoginTab.Register) {
                        InputField(value = pwd2, onChange = { pwd2 = it },
                            placeholder = "Повторите пароль",
                            keyboardType = KeyboardType.Password, password = true)
                        Spacer(Modifier.height(8.dp))
                        // The clickable covers the whole row, so tapping the long label text
                        // toggles consent as well as tapping the box.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { consent = !consent }
                                .padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(16.dp)
                                    .clip(RoundedCornerShape(3.dp))
                                    .background(if (consent) colors.accent else Color.Transparent)
                                    .border(
                                        width = 1.5.dp,
                                        color = if (consent) colors.accent else colors.line,
                                        shape = RoundedCornerShape(3.dp),
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (consent) {
                                    Text("✓", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "Я принимаю условия и согласен с политикой обработки персональных данных",
                                modifier = Modifier.weight(1f),
                                color = colors.muted,
                                fontSize = 13.sp,
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    // --- CTA ---
                    val canSubmit = !uiState.busy &&
                        email.isNotBlank() &&
                        (tab == LoginTab.Forgot || pwd.isNotEmpty()) &&
                        (tab != LoginTab.Register || (pwd == pwd2 && consent))
                    // While busy, every tab shows the same "..." label, and canSubmit is then
                    // false, so the button is both relabelled and disabled during a request.
                    val buttonText = when (tab) {
                        LoginTab.Login -> if (uiState.busy) "..." else "Войти"
                        LoginTab.Register -> if (uiState.busy) "..." else "Зарегистрироваться"
                        LoginTab.Forgot -> if (uiState.busy) "..." else "Прислать ссылку"
                    }
                    // enabled is canSubmit, which needs: not busy; a non-blank email; a non-empty
                    // password except on Forgot; and on Register, matching passwords plus consent.
                    // For example, Register with pwd "abc", pwd2 "abd" and the box ticked is
                    // false. Forgot with an email and an empty password is true. The password is
                    // checked with isNotEmpty, not isNotBlank, so a password of spaces counts.
                    PrimaryGradientButton(
                        text = buttonText,
                        enabled = canSubmit,
                        onClick = {
                            when (tab) {
                                // onSuccess goes only to login and register. The Forgot tab never
                                // calls it, so the screen stays put after a reset request.
                                LoginTab.Login -> vm.login(email, pwd, onSuccess)
                                LoginTab.Register -> vm.register(email, pwd, onSuccess)
                                LoginTab.Forgot -> vm.forgot(email)
                            }
                        },
                    )

                    Spacer(Modifier.height(8.dp))

                    // --- Вторичные действия ---
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // Register has no secondary link, so the way out of it is the pills above.
                        when (tab) {
                            LoginTab.Login -> TextLink(
                                text = "Забыли пароль?",
                                tint = colors.accent,
                                onClick = { tab = LoginTab.Forgot; vm.setError(null); vm.setInfo(null) },
                            )
                            LoginTab.Forgot -> TextLink(
                                text = "← Назад ко входу",
                                tint = colors.muted,
                                onClick = { tab = LoginTab.Login; vm.setError(null); vm.setInfo(null) },
                            )
                            LoginTab.Register -> Unit
                        }
                    }

                    Spacer(Modifier.height(20.dp))

                    // --- OAuth section ---
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Both divider lines take weight 1f, so they split evenly the width left
                        // beside the centre label and its two 12 dp gaps.
                        Box(modifier = Modifier.weight(1f).height(1.dp).background(colors.line.copy(alpha = 0.4f)))
                        Spacer(Modifier.width(12.dp))
                        Text("или войти через", color = colors.muted, fontSize = 12.sp)
                        Spacer(Modifier.width(12.dp))
                        Box(modifier = Modifier.weight(1f).height(1.dp).background(colors.line.copy(alpha = 0.4f)))
                    }
                    Spacer(Modifier.height(20.dp))
                    // Neither provider button starts a sign-in. Each only puts a message into the
                    // view model's error, which stays until a tab change or another setError
                    // replaces it.
                    OAuthButton(
                        label = "Telegram",
                        bg = Color(0xFF229ED9),
                        onClick = { vm.setError("OAuth через Telegram настраивается отдельно — пока используй email/пароль") },
                    )
                    Spacer(Modifier.height(8.dp))
                    OAuthButton(
                        label = "Яндекс",
                        bg = Color(0xFFFC3F1D),
                        onClick = { vm.setError("OAuth через Яндекс настраивается отдельно — пока используй email/пароль") },
                    )

                    // --- footnote ---
                    Spacer(Modifier.height(24.dp))
                    Text(
                        "Продолжая, вы соглашаетесь с условиями и политикой.",
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        color = colors.muted,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    )

                    Spacer(Modifier.height(48.dp))
                }
            }
        }
    }
}

/**
 * Must run inside a Row, because weight comes from RowScope. The selected pill gets selectedBg and
 * the other stays transparent, so the row's surface colour shows through it. clip comes before
 * background and clickable, so both the fill and the touch ripple follow the 8 dp rounded corners.
 */
@Composable
private fun RowScope.TabPill(
    label: String, selected: Boolean, selectedBg: Color, selectedFg: Color, unselectedFg: Color,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) selectedBg else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) selectedFg else unselectedFg,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Holds no state of its own: value comes from the caller and each edit goes back through onChange,
 * so the text changes only when the caller updates its state. singleLine keeps the text on one
 * line. A password field masks what is drawn, while value itself stays plain text.
 */
@Composable
private fun InputField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    password: Boolean = false,
) {
    val colors = Telefon.colors
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.surface)
            .border(1.dp, colors.line, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        BasicTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = colors.text, fontSize = 16.sp),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
            visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
            cursorBrush = SolidColor(colors.accent),
            decorationBox = { inner ->
                if (value.isEmpty()) {
                    // The placeholder is drawn in the decoration box before the inner field, and
                    // only while value is empty. The first typed character therefore removes it.
                    Text(text = placeholder, color = colors.muted.copy(alpha = 0.6f), fontSize = 16.sp)
                }
                inner()
            },
        )
    }
}

/**
 * When disabled, the accent gradient is swapped for a flat surface2 fill and muted text. clickable
 * with enabled false also ignores taps, so the look and the behaviour change together.
 */
@Composable
private fun PrimaryGradientButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    val colors = Telefon.colors
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                brush = if (enabled)
                    Brush.linearGradient(colors = listOf(colors.accent, colors.accentDeep))
                else
                    SolidColor(colors.surface2),
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = if (enabled) Color.White else colors.muted, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * padding comes after clickable, so the 8 dp around the text is part of the tap area.
 */
@Composable
private fun TextLink(text: String, tint: Color, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier.clickable(onClick = onClick).padding(8.dp),
        color = tint,
        fontSize = 14.sp,
    )
}

/**
 * bg fills the whole rounded button, and the label is always white on it whatever colour is
 * passed.
 */
@Composable
private fun OAuthButton(label: String, bg: Color, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Restarts a tab pill for [TabPillRestart], which holds its arguments (the colours as packed Color
 * values) and hands over the Composer.
 */
fun loginRowContent(
    scope: RowScope,
    label: String,
    selected: Boolean,
    selectedBg: Long,
    selectedFg: Long,
    unselectedFg: Long,
    onClick: () -> Unit,
    changed: Int,
    composer: Composer,
    flags: Int,
): Any {
    // Each Long is turned into a ULong and wrapped back in Color, so the three colours are rebuilt
    // bit for bit from their packed values. label, selected and onClick go straight through to
    // TabPill on the given scope.
    val content: @Composable () -> Unit = {
        scope.TabPill(label, selected, Color(selectedBg.toULong()), Color(selectedFg.toULong()), Color(unselectedFg.toULong()), onClick)
    }
    // A composable lambda is a (Composer, Int) -> Unit at run time.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed or flags)
    // The result is always Unit, whatever the content draws, typed as Any.
    return Unit
}
