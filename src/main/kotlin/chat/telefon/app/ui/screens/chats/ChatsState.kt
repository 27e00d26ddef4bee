/*
 * Immutable snapshot of a chat list load: progress flag, chat summaries, error text and meId.
 */
package chat.telefon.app.ui.screens.chats

import chat.telefon.app.data.model.ChatSummary

data class ChatsState(
    val loading: Boolean = false,
    val chats: List<ChatSummary> = emptyList(),
    val error: String? = null,
    val meId: String? = null,
)
