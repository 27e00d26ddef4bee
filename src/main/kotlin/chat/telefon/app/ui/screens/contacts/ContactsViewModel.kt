/*
 * Keeps a user search in a StateFlow and fetches it again from the API each time the query
 * changes. setQuery writes the query into state before load runs, and load compares its own query
 * with that state, so only the newest request's answer is applied.
 */
package chat.telefon.app.ui.screens.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.telefon.app.data.api.TelefonApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ContactsViewModel @Inject constructor(
    private val api: TelefonApi,
) : ViewModel() {

    private val _state = MutableStateFlow(ContactsState())
    val state: StateFlow<ContactsState> = _state.asStateFlow()

    /**
     * The first load has q null, which orEmpty turns into "", matching the default query so it
     * passes the check.
     */
    init { load() }

    fun load(q: String? = null) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            // A blank query is sent as null, and a failed call becomes null and ends as an empty
            // list.
            val res = runCatching { api.listUsers(q.takeUnless { it.isNullOrBlank() }) }.getOrNull()
            // An answer for a query that has since been retyped is dropped, so it cannot undo the typing.
            if (q.orEmpty() != _state.value.query) return@launch
            _state.value = ContactsState(loading = false, users = res?.users ?: emptyList(), query = q ?: "")
        }
    }

    fun setQuery(q: String) {
        _state.value = _state.value.copy(query = q)
        load(q)
    }
}
