/*
 * Draws a fixed-size circular avatar from a remote image, a bundled bot image, or a seed-based
 * gradient with a one-letter initial. The checks run in order with early returns, so a non-blank
 * URL wins even when isBot is true. The caller's modifier goes only on the outer element of
 * whichever branch runs. Font size defaults to 40% of the diameter, e.g. 40.dp gives 16.sp.
 */
package chat.telefon.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import chat.telefon.app.R
import chat.telefon.app.ui.util.gradientBrush

import coil3.compose.AsyncImage

import java.util.Locale

/**
 * Circular avatar. Picks the first available source:
 *
 *  1. Non-blank `avatarUrl` — rendered with Coil [AsyncImage], clipped to a circle.
 *  2. [isBot]=true with no avatar URL — static drawable on a dark background.
 *  3. Fallback — gradient derived from `seedId` with a single-letter initial.
 */
@Composable
fun Avatar(
    seedId: String,
    initialSource: String?,
    avatarUrl: String? = null,
    isBot: Boolean = false,
    size: Dp = 40.dp,
    fontSize: TextUnit = (size.value * 0.4f).sp,
    modifier: Modifier = Modifier
) {
    // A null or empty initialSource yields "?", and "anna" gives "A"; Locale.ROOT keeps the
    // uppercase result the same on every device locale.
    val initial = (initialSource?.firstOrNull() ?: '?').toString().uppercase(Locale.ROOT)
    // isNullOrBlank sends null, empty and whitespace-only URLs to the bot or gradient branches.
    if (!avatarUrl.isNullOrBlank()) {
        AsyncImage(
            model = avatarUrl,
            contentDescription = null,
            modifier = modifier
                .size(size)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        // Without this return, the gradient or bot avatar would also be emitted after the image.
        return
    }
    // Only reached when there is no usable URL.
    if (isBot) {
        Box(
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .background(Color(0xFF1C212E)),
            contentAlignment = Alignment.Center
        ) {
            // fillMaxSize makes the drawable fill the box, so the box's circular clip shapes it.
            Image(
                painter = painterResource(R.drawable.ai_assistant),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        return
    }
    // The background depends only on seedId via gradientBrush.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(gradientBrush(seedId)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = initial,
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold
        )
    }
}
