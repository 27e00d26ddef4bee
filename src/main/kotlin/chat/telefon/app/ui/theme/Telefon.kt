package chat.telefon.app.ui.theme

import androidx.compose.runtime.Composable

/** Access to theme tokens through LocalTelefonColors. */
object Telefon {
    val colors: TelefonColors
        /**
         * Read at each call, so it follows the nearest provided colors.
         */
        @Composable get() = LocalTelefonColors.current
}
