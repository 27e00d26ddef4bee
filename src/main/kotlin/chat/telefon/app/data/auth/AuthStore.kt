package chat.telefon.app.data.auth

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Stored access and refresh tokens (TokenStorage). */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "auth")
