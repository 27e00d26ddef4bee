/*
 * Builds the app's root UI. TelefonRoot reads the login flag from RootViewModel and swaps between
 * a guest navigation graph and the main shell. Both graphs are driven by one NavHostController
 * remembered at the root. While logged in, a keyed effect collects incoming call ids and pushes
 * the incoming-call route, which only the main shell's graph declares. MainShell shows BottomBar
 * only when the current route is one of its five tab routes, and BarItem draws each tab and
 * reports taps through onSelect. navItemRecompose re-runs BarItem from packed colour values with a
 * supplied Composer.
 */
package chat.telefon.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.PeopleAlt
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.RssFeed
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import chat.telefon.app.ui.theme.DarkTelefonColors
import chat.telefon.app.ui.theme.Telefon
import kotlinx.coroutines.flow.StateFlow

@Composable
fun TelefonRoot(rootVm: RootViewModel = hiltViewModel()) {
    // The controller is remembered here rather than inside each graph, so GuestNav and MainShell
    // both set their graph on the same controller, and the incoming-call effect and the logout
    // callback can navigate through it.
    val nav = rememberNavController()
    val loggedIn by rootVm.loggedIn.collectAsStateLocal()

    // The effect is keyed on loggedIn, so when the flag flips the running collection is cancelled
    // and the block restarts. When the flag is false the block returns at once, so guests get no
    // incoming-call navigation. collect suspends here until the flow completes or the key changes.
    LaunchedEffect(loggedIn) {
        if (!loggedIn) return@LaunchedEffect
        rootVm.incomingCalls.collect { callId ->
            nav.navigate("call/incoming/$callId")
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = DarkTelefonColors.bg) {
        // Which NavHost is composed depends only on loggedIn. Calling setLoggedIn(true) from the
        // login screen flips it, and MainShell's graph then starts at chats.
        if (!loggedIn) {
            GuestNav(nav, onLoggedIn = { rootVm.setLoggedIn(true) })
        } else {
            // The callback handed to logout navigates to feed, which is a route declared in both
            // graphs.
            MainShell(nav, onLogout = { rootVm.logout { nav.navigate("feed") } })
        }
    }
}

/** Начальное значение берётся из текущего значения StateFlow. */
@Composable
private fun <T> StateFlow<T>.collectAsStateLocal(): State<T> = collectAsState(initial = value)

@Composable
private fun GuestNav(nav: NavHostController, onLoggedIn: () -> Unit) {
    // The guest graph starts at feed; login and post/{slug} are the only other routes a guest can
    // reach through it.
    NavHost(navController = nav, startDestination = "feed") {
        composable("feed") { GuestFeedDestination(nav)(this, it) }
        composable("login") { LoginDestination(onLoggedIn = onLoggedIn)(this, it) }
        composable("post/{slug}") { GuestPostDestination(nav)(this, it) }
    }
}

@Composable
private fun MainShell(nav: NavHostController, onLogout: () -> Unit) {
    val backStack by nav.currentBackStackEntryAsState()
    // Before the NavHost attaches its graph there is no back stack entry, so the fallback treats
    // chats as current and the bar is drawn on the first frame. route holds the declared pattern,
    // such as chat/{chatId}, not the filled-in path, so detail screens never match a tab name and
    // the bar hides there.
    val current = backStack?.destination?.route ?: "chats"
    val tabs = setOf("chats", "calls", "feed", "contacts", "profile")
    val showBottomBar = current in tabs

    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                BottomBar(current = current, onSelect = { route ->
                    if (current != route) {
                        nav.navigate(route)
                    }
                })
            }
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        NavHost(navController = nav, startDestination = "chats") {
            composable("chats") { ChatsDestination(nav)(this, it) }
            composable("chat/{chatId}") { ChatViewDestination(nav)(this, it) }
            composable("feed") { FeedDestination(nav)(this, it) }
            composable("post/{slug}") { PostDestination(nav)(this, it) }
            composable("post-new") { CreatePostDestination(nav)(this, it) }
            composable("chat-new/{kind}") { CreateChatDestination(nav)(this, it) }
            composable("profile") { ProfileDestination(onLogout, nav)(this, it) }
            composable("search") { SearchDestination(nav)(this, it) }
            composable("u/{username}") { UserProfileDestination(nav)(this, it) }
            composable("settings") { SettingsDestination(nav, onLogout)(this, it) }
            // CallsDestination is called directly, unlike the other routes, whose destination
            // result is invoked with the animated content scope and the back stack entry.
            composable("calls") { CallsDestination() }
            composable("contacts") { ContactsDestination(nav)(this, it) }
            // These three routes receive the back stack entry, from which the path arguments such
            // as callId, peer and type can be read.
            composable("contacts-pick") { PickDirectRoute(it, nav) }
            composable("call/incoming/{callId}") { CallByIdRoute(it, nav) }
            composable("call/outgoing/{peer}/{type}") { CallPeerRoute(it, nav) }
        }
        }
    }
}

/** Нижняя навигация по основным разделам. */
@Composable
private fun BottomBar(current: String, onSelect: (String) -> Unit) {
    val accent = Telefon.colors.accent
    val muted = Telefon.colors.muted
    // navigationBarsPadding pads the content above the system navigation bar, while the background
    // still fills the area under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DarkTelefonColors.bg)
            .navigationBarsPadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(64.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each item gets weight 1f, so the five items split the 64 dp row equally. The call
            // order here sets the on-screen order, independent of the tabs set in MainShell.
            BarItem("chats", Icons.Outlined.ChatBubbleOutline, "\u0427\u0430\u0442\u044b", current, accent, muted, Modifier.weight(1f), onSelect)
            BarItem("feed", Icons.Outlined.RssFeed, "\u041d\u043e\u0432\u043e\u0441\u0442\u0438", current, accent, muted, Modifier.weight(1f), onSelect)
            BarItem("calls", Icons.Outlined.Call, "\u0417\u0432\u043e\u043d\u043a\u0438", current, accent, muted, Modifier.weight(1f), onSelect)
            BarItem("contacts", Icons.Outlined.PeopleAlt, "\u041a\u043e\u043d\u0442\u0430\u043a\u0442\u044b", current, accent, muted, Modifier.weight(1f), onSelect)
            BarItem("profile", Icons.Outlined.PersonOutline, "\u041f\u0440\u043e\u0444\u0438\u043b\u044c", current, accent, muted, Modifier.weight(1f), onSelect)
        }
    }
}

@Composable
private fun BarItem(
    route: String,
    icon: ImageVector,
    label: String,
    current: String,
    accent: Color,
    muted: Color,
    modifier: Modifier,
    onSelect: (String) -> Unit,
) {
    // Selection is an exact string match between the tab route and the current route pattern.
    val selected = current == route
    val tint = if (selected) accent else muted
    Column(
        modifier = modifier.fillMaxWidth().clickable { onSelect(route) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The 3 dp indicator is always laid out and only its colour changes, so selecting a tab
        // never shifts the icon. Its top corners are 0 dp and its bottom corners 2 dp, so it hangs
        // from the top edge. The stacked content is 3 + 8 + 24 + 4 dp plus the 11 sp label, all
        // inside the 64 dp row.
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(3.dp)
                .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 2.dp, bottomStart = 2.dp))
                .background(if (selected) accent else Color.Transparent),
        )
        Spacer(Modifier.height(8.dp))
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Spacer(Modifier.height(4.dp))
        Text(text = label, color = tint, fontSize = 11.sp)
    }
}

/**
 * Restarts a bar item for [BarItemRestart], which holds its arguments (the colours as packed Color
 * values) and hands over the Composer.
 */
internal fun navItemRecompose(
    label: String,
    icon: ImageVector,
    route: String,
    current: String,
    accent: Long,
    muted: Long,
    modifier: Modifier,
    onSelect: (String) -> Unit,
    flags: Int,
    composer: Composer,
    changed: Int,
): Any? {
    // accent and muted arrive as Long. toULong keeps the same 64 bits, which Color wraps, so a
    // value packed from a Color comes back unchanged. The lambda is then invoked with the given
    // composer and the changed bits OR-ed with flags.
    val content: @Composable () -> Unit = {
        BarItem(route, icon, label, current, Color(accent.toULong()), Color(muted.toULong()), modifier, onSelect)
    }
    // A composable lambda is a (Composer, Int) -> Unit at run time.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed or flags)
    // Unit is returned in every case, so the Any? result carries no data.
    return Unit
}
