package chat.telefon.app.ui.theme

import androidx.compose.ui.graphics.Color

/** Flat, named color tokens for the app. */
data class TelefonColors(
    val bg: Color,
    val surface: Color,
    val surface2: Color,
    val line: Color,
    val muted: Color,
    val text: Color,
    val primary: Color,
    val primarySoft: Color,
    val accent: Color,
    val accentDeep: Color,
)
