/*
 * Immutable snapshot of a user search: progress flag, found users and query text.
 */
package chat.telefon.app.ui.screens.contacts

import chat.telefon.app.data.model.SearchUser

data class ContactsState(
    val loading: Boolean = false,
    val users: List<SearchUser> = emptyList(),
    val query: String = "",
)
