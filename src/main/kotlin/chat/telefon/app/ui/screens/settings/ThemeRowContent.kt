/*
 * Draws the appearance section's four rows through an invoke operator, so an instance can be
 * called like a composable function with a ColumnScope. Only the theme row depends on the view
 * model and the theme state; the other three rows show fixed text.
 */
package chat.telefon.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatSize
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Reads themeState.value while drawing, so a theme change redraws this section.
 */
internal class ThemeRowContent(
    private val vm: SettingsViewModel,
    private val themeState: State<String>
) {
    // Content of the appearance section; the theme row toggles between dark and light
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        // Any theme value other than "dark" or "light" is shown as system. Tapping in that case
        // sets "dark", because only an exact "dark" switches to "light".
        SettingsRow(Icons.Outlined.Palette,"Тема", when (themeState.value) {
            "dark" -> "Тёмная"
            "light" -> "Светлая"
            else -> "Системная"
        }, onClick = { vm.setTheme(if (themeState.value == "dark") "light" else "dark") })
        SettingsRow(Icons.Outlined.FormatSize, "Размер текста", "Подобрать для удобного чтения", {})
        SettingsRow(Icons.Outlined.Language, "Язык", "Русский", {})
        SettingsRow(Icons.Outlined.Image, "Фон чата", "Тонкий орнамент", {})
    }
}
