/*
 * Fixed set of six filter choices, kept in this order.
 */
package chat.telefon.app.ui.screens.chats

enum class Filter { All, Unread, Personal, Groups, Channels, Bots }
