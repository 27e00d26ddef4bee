/*
 * Renders the signed-in user's profile and the header it shares with other users' profiles.
 * ProfileScreen collects the user and an error from the view model; while the user is null it
 * shows the error or a loading text, otherwise the header, a tab row and the selected tab's
 * content. Only the Bio tab has content; every other tab shows an empty-state text. The logout
 * text sits outside the null check, so it stays reachable while loading or after a failed load.
 */
package chat.telefon.app.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.data.model.Me
import chat.telefon.app.ui.components.Avatar
import chat.telefon.app.ui.screens.feed.SectionLabel
import chat.telefon.app.ui.screens.feed.StatusText
import chat.telefon.app.ui.screens.feed.TopBar
import chat.telefon.app.ui.screens.feed.displayName
import chat.telefon.app.ui.theme.Telefon

/** The signed-in user's profile with its tabs, settings and logout. */
@Composable
fun ProfileScreen(onLogout: () -> Unit, onOpenSettings: () -> Unit, vm: ProfileViewModel = hiltViewModel()) {
    val colors = Telefon.colors
    val me = vm.me.collectAsState().value
    val error = vm.error.collectAsState().value
    // rememberSaveable keeps the selected tab across configuration changes; an enum value can be
    // saved in a Bundle because enums are Serializable.
    var tab by rememberSaveable { mutableStateOf(ProfileTab.Posts) }
    Column(Modifier.fillMaxSize().background(colors.bg).verticalScroll(rememberScrollState())) {
        TopBar("Профиль") {
            IconButton(onClick = onOpenSettings) { Icon(Icons.Outlined.Settings, "Настройки", tint = colors.text) }
        }
        if (me == null) {
            StatusText(error ?: "Загрузка…")
        } else {
            ProfileHeader(me)
            // The tabs are built from ProfileTab.entries in declaration order, so the ordinal of
            // the selected entry is also its position in the row.
            TabRow(selectedTabIndex = tab.ordinal, containerColor = colors.bg, contentColor = colors.accent) {
                ProfileTab.entries.forEach { t ->
                    Tab(selected = tab == t, onClick = { tab = t }, text = { Text(t.title) })
                }
            }
            if (tab == ProfileTab.Bio) {
                Column(Modifier.padding(16.dp)) {
                    BioLine("О себе", me.bio)
                    BioLine("Email", me.email)
                    // A missing username gives null here rather than a bare "@", so the line shows
                    // the dash.
                    BioLine("Имя пользователя", me.username?.let { "@$it" })
                }
            } else {
                StatusText("Здесь пока пусто")
            }
        }
        Text(
            "Выйти",
            modifier = Modifier.fillMaxWidth().clickable(onClick = onLogout).padding(16.dp),
            color = Color(0xFFFB7185),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Large avatar, name and @username; also used for other users' profiles. */
@Composable
fun ProfileHeader(me: Me) {
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The initial comes from the first name, falling back to the username when there is none.
        Avatar(seedId = me.id, initialSource = me.firstName ?: me.username, avatarUrl = me.avatarUrl, isBot = me.isBot, size = 72.dp)
        Spacer(Modifier.height(8.dp))
        Text(displayName(me.firstName, me.lastName, me.username), color = Telefon.colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // The handle line is left out entirely when the user has no username.
        me.username?.let { Text("@$it", color = Telefon.colors.muted, fontSize = 14.sp) }
    }
}

/**
 * One label-value pair of the Bio tab; a null value is shown as a dash, while an empty string is
 * shown as empty text.
 */
@Composable
private fun BioLine(label: String, value: String?) {
    SectionLabel(label)
    Text(value ?: "—", color = Telefon.colors.text, fontSize = 15.sp)
    Spacer(Modifier.height(12.dp))
}
