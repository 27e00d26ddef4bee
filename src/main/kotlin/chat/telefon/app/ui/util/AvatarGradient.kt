package chat.telefon.app.ui.util

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private val PALETTES = listOf(
    0xFF475569L to 0xFF14B8A6L,   // сланцевый -> бирюза
    0xFF6366F1L to 0xFFEC4899L,   // индиго -> розовый
    0xFF0EA5E9L to 0xFF06B6D4L,   // голубой -> циан
    0xFFF97316L to 0xFFEAB308L,   // оранжевый -> жёлтый
    0xFF22C55EL to 0xFF14B8A6L,   // зелёный -> бирюза
    0xFFA855F7L to 0xFFEC4899L,   // фиолет -> розовый
    0xFFEF4444L to 0xFFF97316L,   // красный -> оранжевый
    0xFF0284C7L to 0xFF0EA5E9L,   // синий -> голубой
    0xFF7C3AEDL to 0xFF3B82F6L,   // глубокий фиолет -> синий
    0xFFF472B6L to 0xFFA78BFAL,   // розовый -> лавандовый
)

/**
 * Deterministic per string, so an id keeps the same palette across launches. Multiplication wraps
 * silently on Int overflow.
 */
private fun stableHash(s: String): Int {
    var h = 0
    for (c in s) h = h * 31 + c.code
    return if (h < 0) -h else h
}

/** Стабильная пара цветов градиента по строке. */
fun gradientFor(id: String): Pair<Color, Color> {
    // Example: "a" hashes to 97, and 97 % 10 = 7, which picks the blue to light-blue pair.
    val p = PALETTES[stableHash(id) % PALETTES.size]
    return Color(p.first) to Color(p.second)
}

fun gradientBrush(id: String): Brush {
    val (a, b) = gradientFor(id)
    return Brush.linearGradient(listOf(a, b))
}
