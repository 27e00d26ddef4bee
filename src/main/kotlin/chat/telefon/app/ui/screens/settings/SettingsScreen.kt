/*
 * Lays out the settings page as labelled sections, each a Column of rows given as a ColumnScope
 * lambda. The account summary appears only once the user has loaded; the four sections are always
 * shown. The theme state is collected here and handed, with the view model, to ThemeRowContent,
 * whose result runs inside the appearance section; the privacy and notification sections reuse the
 * stored lambdas from SettingsRows, and the account section holds the logout row.
 */
package chat.telefon.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.ui.screens.feed.SectionLabel
import chat.telefon.app.ui.screens.feed.TopBar
import chat.telefon.app.ui.screens.feed.UserRow
import chat.telefon.app.ui.screens.feed.displayName
import chat.telefon.app.ui.theme.Telefon

/** Settings: the user, appearance, the privacy and notification rows, logout. */
@Composable
fun SettingsScreen(onBack: () -> Unit, onLogout: () -> Unit, vm: SettingsViewModel = hiltViewModel()) {
    val me = vm.me.collectAsState().value
    val themeState = vm.theme.collectAsState()
    Column(Modifier.fillMaxSize().background(Telefon.colors.bg).verticalScroll(rememberScrollState())) {
        TopBar("Настройки", onBack)
        if (me != null) {
            Column(Modifier.padding(16.dp)) {
                // The subtitle prefers the email, then @username, and is empty when both are null.
                UserRow(me.id, displayName(me.firstName, me.lastName, me.username), me.email ?: me.username?.let { "@$it" } ?: "", me.avatarUrl, me.isBot)
            }
        }
        // ThemeRowContent returns a ColumnScope lambda, and (this) runs it with the receiver of
        // the section's Column.
        Section("Оформление") { ThemeRowContent(vm, themeState)(this) }
        Section("Приватность", SettingsRows.privacyRows)
        Section("Уведомления", SettingsRows.notificationRows)
        Section("Аккаунт") { SettingsRow(Icons.AutoMirrored.Outlined.Logout, "Выйти", "Завершить сеанс на этом устройстве", onLogout) }
    }
}

/**
 * A section is its label followed by a full-width Column, so the rows stack vertically under it.
 */
@Composable
private fun Section(title: String, rows: @Composable ColumnScope.() -> Unit) {
    SectionLabel(title, Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp))
    Column(Modifier.fillMaxWidth(), content = rows)
}

/** One settings row: icon, title and a muted subtitle. */
@Composable
fun SettingsRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    val colors = Telefon.colors
    // clickable comes before padding, so the padded area is part of the touch target.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the title next to it carries the meaning.
        Icon(icon, null, modifier = Modifier.size(24.dp), tint = colors.accent)
        Spacer(Modifier.width(16.dp))
        Column {
            Text(title, color = colors.text, fontSize = 16.sp)
            Text(subtitle, color = colors.muted, fontSize = 13.sp)
        }
    }
}
