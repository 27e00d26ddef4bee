/*
 * Holds the fixed content of two settings sections as composable lambdas with a ColumnScope
 * receiver, so a caller can run them inside a Column and have the rows placed in that layout. Each
 * row is built by SettingsRow from an outlined Material icon, a Russian title and a subtitle. The
 * lambdas take no parameters, so each call produces the same rows.
 */
package chat.telefon.app.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material.icons.outlined.SmartToy
import androidx.compose.material.icons.outlined.Storage
import androidx.compose.runtime.Composable

/**
 * As a Kotlin object this is a single shared instance, so both lambdas are created once and reused
 * by every caller. Their internal visibility keeps them within this module even though the object
 * itself is public.
 */
public object SettingsRows {
    // Rows of the privacy, security, storage and bots section
    internal val privacyRows: @Composable ColumnScope.() -> Unit = {
        SettingsRow(
            icon = Icons.Outlined.Lock,
            title = "Конфиденциальность",
            subtitle = "Видимость профиля и активности",
            onClick = {  },
        )
        SettingsRow(
            icon = Icons.Outlined.Security,
            title = "Безопасность",
            subtitle = "Пароль и двухфакторка",
            onClick = {  },
        )
        SettingsRow(
            icon = Icons.Outlined.Storage,
            title = "Хранилище",
            subtitle = "Использованное место и кэш",
            onClick = {  },
        )
        SettingsRow(
            icon = Icons.Outlined.SmartToy,
            title = "Мои боты",
            subtitle = "Создавать и настраивать",
            onClick = {  },
        )
    }

    // Rows of the notifications section
    internal val notificationRows: @Composable ColumnScope.() -> Unit = {
        SettingsRow(
            icon = Icons.Outlined.Notifications,
            title = "Push-уведомления",
            subtitle = "Сообщения и упоминания",
            onClick = {  },
        )
        SettingsRow(
            icon = Icons.Outlined.Bedtime,
            title = "Не беспокоить",
            subtitle = "Тихие часы и дни недели",
            onClick = {  },
        )
    }
}
