/*
 * Profile screen snapshot: starts as loading, then holds either a user with posts or an error.
 */
package chat.telefon.app.ui.screens.userprofile

import chat.telefon.app.data.model.Me
import chat.telefon.app.data.model.Post

data class UserProfileState(
    val loading: Boolean = true,
    val user: Me? = null,
    val posts: List<Post> = emptyList(),
    val error: String? = null,
)
