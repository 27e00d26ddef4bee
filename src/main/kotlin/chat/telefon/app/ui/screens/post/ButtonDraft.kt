/*
 * Immutable editable values for one post button, with defaults so a blank draft needs no
 * arguments.
 */
package chat.telefon.app.ui.screens.post

data class ButtonDraft(
    val text: String = "",
    val kind: ButtonKind = ButtonKind.Link,
    val url: String = "",
    val webAppUrl: String = "",
    val dmBotUsername: String = "",
    val subscribersOnly: Boolean = false,
)
