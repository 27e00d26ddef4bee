/*
 * Exposes the signed-in user's profile and the chosen theme to a settings screen, and saves theme
 * changes to the app's preferences store. The theme flow copies the store through a coroutine
 * started at construction, so a setTheme change reaches it only once the store emits again.
 */
package chat.telefon.app.ui.screens.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import chat.telefon.app.data.model.Me
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val ctx: Context,
    private val api: TelefonApi,
) : ViewModel() {
    private val _me = MutableStateFlow<Me?>(null)
    val me: StateFlow<Me?> = _me.asStateFlow()

    /**
     * Reads "dark" until the store's first emission, and again whenever no theme is saved.
     */
    val theme: StateFlow<String> = run {
        val s = MutableStateFlow("dark")
        viewModelScope.launch {
            ctx.settingsStore.data.map { p -> p[KEY_THEME] ?: "dark" }
                .collect { s.value = it }
        }
        s.asStateFlow()
    }

    init {
        viewModelScope.launch {
            // A failed profile load leaves the user unset.
            try { _me.value = api.me().user } catch (e: Throwable) {  }
        }
    }

    /**
     * Returns the Job so a caller can wait for the write; the string is saved unchecked.
     */
    fun setTheme(t: String): Job = viewModelScope.launch {
        ctx.settingsStore.edit { it[KEY_THEME] = t }
    }
}
