/*
 * Keeps the access and refresh tokens in preferences DataStore and mirrors them in two StateFlows,
 * so callers can read or observe them without suspending. The constructor loads the stored values
 * once. Save and clear write to disk before updating the cache.
 */
package chat.telefon.app.data.auth

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

@Singleton
class TokenStorage @Inject constructor(
  @ApplicationContext private val context: Context,
) {
  private val ACCESS = stringPreferencesKey("access_token")
  private val REFRESH = stringPreferencesKey("refresh_token")

  private val _access = MutableStateFlow<String?>(null)
  val accessFlow: Flow<String?> = _access.asStateFlow()

  private val _refresh = MutableStateFlow<String?>(null)
  val refreshFlow: Flow<String?> = _refresh.asStateFlow()

  init {
    // Populate cache synchronously on construction.
    runBlocking {
      // Reads one snapshot of the stored preferences, and absent keys come back as null.
      val p = context.dataStore.data.first()
      _access.value = p[ACCESS]
      _refresh.value = p[REFRESH]
    }
  }

  suspend fun save(access: String, refresh: String) {
    // Both keys change in one edit, so the stored pair is never half updated.
    context.dataStore.edit { p ->
      p[ACCESS] = access
      p[REFRESH] = refresh
    }
    // If the edit throws, these lines never run and the cache keeps its old tokens.
    _access.value = access
    _refresh.value = refresh
  }

  suspend fun clear() {
    context.dataStore.edit { p ->
      p.remove(ACCESS)
      p.remove(REFRESH)
    }
    _access.value = null
    _refresh.value = null
  }

  /**
   * Returns null after clear or when nothing was ever saved.
   */
  fun currentAccess(): String? = _access.value
  fun currentRefresh(): String? = _refresh.value
}
