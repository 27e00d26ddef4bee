/*
 * Four kinds a post button can take. ButtonDraft defaults to Link.
 */
package chat.telefon.app.ui.screens.post

enum class ButtonKind { Link, MiniApp, ChatAuthor, ChatBot }
