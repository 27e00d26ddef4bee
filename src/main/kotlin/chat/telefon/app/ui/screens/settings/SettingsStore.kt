package chat.telefon.app.ui.screens.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** App settings, in a file of their own (tokens live in data.auth's store). */
val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** "dark", "light"; anything else means the system's theme. */
val KEY_THEME = stringPreferencesKey("theme")
