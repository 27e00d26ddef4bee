/*
 * Snapshot of the search screen: query text, a loading flag, and matching posts and users.
 */
package chat.telefon.app.ui.screens.search

import chat.telefon.app.data.model.Post
import chat.telefon.app.data.model.SearchUser

data class SearchState(
    val query: String = "",
    val loading: Boolean = false,
    val posts: List<Post> = emptyList(),
    val users: List<SearchUser> = emptyList(),
)
