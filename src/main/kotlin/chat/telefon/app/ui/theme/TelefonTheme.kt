/*
 * Defines a dark and a light palette and the theme that chooses between them. TelefonTheme
 * resolves the stored theme string, provides the chosen palette through LocalTelefonColors and
 * builds a Material colour scheme from the same palette, so custom and Material components draw
 * with the same colours.
 */
package chat.telefon.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val DarkTelefonColors = TelefonColors(
    bg = Color(0xFF0F121C),
    surface = Color(0xFF171B27),
    surface2 = Color(0xFF222837),
    line = Color(0xFF2E3546),
    muted = Color(0xFF8A93A6),
    text = Color(0xFFF1F3F8),
    primary = Color(0xFF3B82F6),
    primarySoft = Color(0x333B82F6),
    accent = Color(0xFF6366F1),
    accentDeep = Color(0xFF4F46E5),
)

val LightTelefonColors = TelefonColors(
    bg = Color(0xFFFFFFFF),
    surface = Color(0xFFF3F4F8),
    surface2 = Color(0xFFE5E7EE),
    line = Color(0xFFD4D8E1),
    muted = Color(0xFF6B7280),
    text = Color(0xFF111827),
    primary = Color(0xFF2563EB),
    primarySoft = Color(0x1A2563EB),
    accent = Color(0xFF6366F1),
    accentDeep = Color(0xFF4F46E5),
)

/**
 * Without a TelefonTheme above it, content reads the dark palette. Being static, a new value
 * recomposes the whole provided subtree instead of only the readers.
 */
val LocalTelefonColors = staticCompositionLocalOf { DarkTelefonColors }

/**
 * The app's theme. [theme] is the value Settings stores: "dark", "light", anything else follows
 * the system.
 */
@Composable
fun TelefonTheme(theme: String, content: @Composable () -> Unit) {
    // For example "system", or any other value, follows the device setting and switches with it.
    val dark = when (theme) {
        "dark" -> true
        "light" -> false
        else -> isSystemInDarkTheme()
    }
    val c = if (dark) DarkTelefonColors else LightTelefonColors
    val scheme = if (dark) {
        // Material's primary is the palette's accent, not its primary.
        darkColorScheme(primary = c.accent, background = c.bg, surface = c.surface, onBackground = c.text, onSurface = c.text, outline = c.muted)
    } else {
        lightColorScheme(primary = c.accent, background = c.bg, surface = c.surface, onBackground = c.text, onSurface = c.text, outline = c.muted)
    }
    CompositionLocalProvider(LocalTelefonColors provides c) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
