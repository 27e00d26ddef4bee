/*
 * Stateless Compose building blocks for feed-style screens, ending in a post card that assembles
 * the smaller pieces. PostCard turns a Post's author fields into a name through displayName, shows
 * them in UserRow, then stacks body, media, buttons and a row of counts. Each composable reads its
 * colours from Telefon.colors during composition and keeps no state of its own, so what it shows
 * changes only when callers pass new values. Click handling is added only where a callback is
 * given, and in PostCard only when the id that callback needs is also non-null.
 */
package chat.telefon.app.ui.screens.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.telefon.app.data.model.Post
import chat.telefon.app.ui.components.Avatar
import chat.telefon.app.ui.icons.TelefonIcons
import chat.telefon.app.ui.theme.Telefon
import chat.telefon.app.ui.util.formatChatTime
import coil3.compose.AsyncImage

/** "First Last", or the username when both names are missing. */
fun displayName(first: String?, last: String?, username: String?): String =
    listOfNotNull(first, last).joinToString(" ").ifBlank { username ?: "" }

/** Screen header: optional back arrow, title, actions on the right. */
@Composable
fun TopBar(title: String, onBack: (() -> Unit)? = null, actions: @Composable RowScope.() -> Unit = {}) {
    val colors = Telefon.colors
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a back callback a 12dp spacer takes the icon's place, so the title still sits
        // inset from the start edge.
        if (onBack != null) {
            IconButton(onClick = onBack) { Icon(TelefonIcons.ArrowBack, "Назад", tint = colors.text) }
        } else {
            Spacer(Modifier.width(12.dp))
        }
        // weight(1f) gives the title all the width left over, which pushes the actions to the end
        // of the row.
        Text(title, modifier = Modifier.weight(1f), color = colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // Actions run in RowScope, so callers can apply weight or align to their own items.
        actions()
    }
}

/** Centered muted line for loading, error and empty states. */
@Composable
fun StatusText(text: String) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = Telefon.colors.muted,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
    )
}

/** Small muted section heading. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = Telefon.colors.muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/** Avatar with a name and a muted second line; tappable when [onClick] is given. */
@Composable
fun UserRow(seedId: String, name: String, subtitle: String, avatarUrl: String?, isBot: Boolean, onClick: (() -> Unit)? = null) {
    // With no onClick the row gets no clickable modifier at all, so it has neither a ripple nor
    // click semantics.
    Row(
        modifier = if (onClick != null) Modifier.fillMaxWidth().clickable(onClick = onClick) else Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(seedId = seedId, initialSource = name, avatarUrl = avatarUrl, isBot = isBot)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(name, color = Telefon.colors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = Telefon.colors.muted, fontSize = 13.sp)
        }
    }
}

/**
 * One post: author, body, media, counts and buttons. [onOpenPost] (given the slug) makes the card
 * tappable, and [onOpenAuthor] (given the username) the author row.
 */
@Composable
fun PostCard(post: Post, onOpenPost: ((String) -> Unit)? = null, onOpenAuthor: ((String) -> Unit)? = null) {
    val colors = Telefon.colors
    // These are copied into local vals so that the null checks below smart-cast them, letting slug
    // and uname reach the callbacks as non-null Strings.
    val a = post.author
    val uname = a?.username
    val slug = post.slug
    // The outer padding comes before clip and clickable, so the gap between cards is neither
    // rounded surface nor touch target. The inner padding comes after clickable, so the whole
    // surface, padding included, takes the tap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.surface)
            .then(if (slug != null && onOpenPost != null) Modifier.clickable { onOpenPost(slug) } else Modifier)
            .padding(12.dp),
    ) {
        // With no author the avatar seed falls back to the post id and the name becomes "", since
        // displayName gets only nulls. The time shown is publishedAt, or insertedAt when that is
        // null.
        UserRow(
            seedId = a?.id ?: post.id,
            name = displayName(a?.firstName, a?.lastName, uname),
            subtitle = formatChatTime(post.publishedAt ?: post.insertedAt),
            avatarUrl = a?.avatarUrl,
            isBot = a?.isBot == true,
            onClick = if (uname != null && onOpenAuthor != null) ({ onOpenAuthor(uname) }) else null,
        )
        // An empty body skips the spacer as well, so there is no stray 8dp gap. A body of only
        // whitespace still renders.
        if (post.body.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(post.body, color = colors.text, fontSize = 15.sp)
        }
        post.media.forEach { m ->
            Spacer(Modifier.height(8.dp))
            // Any media type beginning with "image" is drawn as a picture; every other type
            // becomes a file line.
            if (m.type.startsWith("image")) {
                // The height is capped at 320dp, and Crop fills the width and cuts off what
                // overflows.
                AsyncImage(
                    model = m.url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // This shows the text after the last '/', e.g. ".../files/a.pdf" gives "a.pdf". A
                // URL ending in '/' shows only the clip.
                Text("📎 " + m.url.substringAfterLast('/'), color = colors.primary, fontSize = 14.sp)
            }
        }
        post.buttons.forEach { b ->
            Spacer(Modifier.height(6.dp))
            // The buttons are only drawn: the Box has no click handler, so a tap on one reaches
            // the card's clickable, if there is one.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colors.line, RoundedCornerShape(10.dp))
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) { Text(b.text, color = colors.primary, fontSize = 14.sp) }
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Count(TelefonIcons.Heart, post.likeCount)
            Count(TelefonIcons.Comment, post.commentCount)
            Count(TelefonIcons.Repost, post.repostCount)
        }
    }
}

/**
 * The number is printed as is (1234 shows "1234"), and with a null content description only the
 * number is announced.
 */
@Composable
private fun Count(icon: ImageVector, n: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, modifier = Modifier.size(18.dp), tint = Telefon.colors.muted)
        Spacer(Modifier.width(4.dp))
        Text(n.toString(), color = Telefon.colors.muted, fontSize = 13.sp)
    }
}
