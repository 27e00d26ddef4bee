package chat.telefon.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

// Restart lambda that re-invokes the navigation item with its captured arguments.
class TelefonRootKtExternalSyntheticLambda2(
    val label: String,
    val icon: ImageVector,
    val route: String,
    val testTag: String,
    val color: Long,
    val contentColor: Long,
    val modifier: Modifier,
    val onClick: Function1<String, Unit>,
    val flags: Int,
) : Function2<Composer, Int, Any?> {

    /**
     * Forwards every captured field in declaration order, then the Composer and Int received here;
     * the call matches purely by position.
     */
    override fun invoke(obj: Composer, obj2: Int): Any? {
        return navItemRecompose(label, icon, route, testTag, color, contentColor, modifier, onClick, flags, obj, obj2)
    }
}
