/*
 * Lists the profile tabs in declaration order, each with a title string.
 */
package chat.telefon.app.ui.screens.profile

enum class ProfileTab(val title: String) {
    Posts("Posts"),
    Stories("Stories"),
    Media("Media"),
    Bio("Bio"),
}
