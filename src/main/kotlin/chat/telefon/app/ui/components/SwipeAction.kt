package chat.telefon.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Descriptor for a swipe action: a stable `id`, a label, an icon, a color
 * and a suspending `onClick` handler.
 */
data class SwipeAction(
    val id: String,
    val label: String,
    val icon: ImageVector,
    val color: Color,
    val onClick: suspend () -> Unit
)
