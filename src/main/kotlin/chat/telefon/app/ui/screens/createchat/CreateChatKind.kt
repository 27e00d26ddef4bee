/*
 * Selects whether CreateChatViewModel.create builds a group or a channel.
 */
package chat.telefon.app.ui.screens.createchat

enum class CreateChatKind { Group, Channel }
