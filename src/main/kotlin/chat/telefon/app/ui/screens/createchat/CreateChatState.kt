/*
 * Holds the create-chat screen state: loaded users, picked user ids, request progress, error and
 * created chat id.
 */
package chat.telefon.app.ui.screens.createchat

import chat.telefon.app.data.model.SearchUser

data class CreateChatState(
    val users: List<SearchUser> = emptyList(),
    val loadingUsers: Boolean = false,
    val picked: Set<String> = emptySet(),
    val busy: Boolean = false,
    val error: String? = null,
    val createdChatId: String? = null
)
