/*
 * Stores every argument of a navigation bar item so the item can be run again with the same values
 * later.
 */
package chat.telefon.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

// Restart lambda that re-invokes the navigation item with its captured arguments.
class BarItemRestart(
    val label: String,
    val icon: ImageVector,
    val route: String,
    val current: String,
    val accent: Long,
    val muted: Long,
    val modifier: Modifier,
    val onSelect: Function1<String, Unit>,
    val flags: Int,
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, changed: Int): Any? {
        // The nine captured values go first, then the composer and change mask this call receives.
        return navItemRecompose(label, icon, route, current, accent, muted, modifier, onSelect, flags, composer, changed)
    }
}
