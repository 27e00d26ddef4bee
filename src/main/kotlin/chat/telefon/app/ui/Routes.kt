/*
 * Holds navigation route patterns, whose braced segments are placeholders, plus builders that fill
 * those placeholders to produce concrete destinations.
 */
package chat.telefon.app.ui

object Routes {
    const val LOGIN = "login"
    const val FEED = "feed"
    const val POST = "post/{slug}"
    const val POST_NEW = "post-new"
    const val CHATS = "chats"
    const val CHAT = "chat/{chatId}"
    const val PROFILE = "profile"
    const val USER_PROFILE = "u/{username}"
    const val SETTINGS = "settings"
    const val CALLS = "calls"
    const val CALL_INCOMING = "call/incoming/{callId}"
    const val CALL_OUTGOING = "call/outgoing/{peer}/{type}"
    const val SEARCH = "search"
    const val CONTACTS = "contacts"
    const val CONTACTS_PICK = "contacts-pick"
    const val CHAT_NEW = "chat-new/{kind}"

    /**
     * Each builder must keep the same literal segments as its pattern above, so post("x") gives
     * "post/x", which matches POST.
     */
    fun post(slug: String) = "post/$slug"
    fun chat(chatId: String) = "chat/$chatId"
    fun callIncoming(callId: String) = "call/incoming/$callId"
    /**
     * Omitting type gives an audio route, e.g. callOutgoing("ann") yields
     * "call/outgoing/ann/audio"; arguments are inserted exactly as passed, without encoding.
     */
    fun callOutgoing(peerUsername: String, type: String = "audio") = "call/outgoing/$peerUsername/$type"
    fun userProfile(username: String) = "u/$username"
    fun chatNew(kind: String) = "chat-new/$kind"
}
