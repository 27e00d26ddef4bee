/*
 * Immutable snapshot of the feed screen: loading flag, loaded posts and optional error.
 */
package chat.telefon.app.ui.screens.feed

import chat.telefon.app.data.model.Post

data class FeedState(
    val loading: Boolean = false,
    val posts: List<Post> = emptyList(),
    val error: String? = null,
)
