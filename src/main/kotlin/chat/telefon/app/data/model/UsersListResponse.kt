/*
 * Holds a decoded users list reply, where a missing ok reads as true and missing users as an empty
 * list.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UsersListResponse(
    val ok: Boolean = true,
    val users: List<SearchUser> = emptyList(),
)
