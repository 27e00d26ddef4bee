// Stands in for the app's backend server: its in-memory state (users, tokens, posts, chats, calls,
// uploads), seeded from stubs/seed.json, and the JSON shapes the app reads. Callers lock on the Store.
package chat.telefon.stub

import java.io.File
import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class User(
    val id: String, val username: String, val email: String?, val password: String,
    val firstName: String?, val lastName: String?, val bio: String?, val isBot: Boolean,
) {
    val displayName get() = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { username }
    fun matches(q: String) = listOfNotNull(username, firstName, lastName).any { it.contains(q, ignoreCase = true) }
}

class Comment(val id: String, val authorId: String, val body: String, val insertedAt: String)

class Post(
    val id: String, val slug: String, val authorId: String, val body: String, val insertedAt: String,
    val publishedAt: String, val hidden: Boolean, val media: JsonArray, val buttons: JsonArray,
    val commentsEnabled: Boolean, val allowReposts: Boolean,
) {
    val comments = mutableListOf<Comment>()
}

/** seq orders messages across chats, for unread counts. */
class Msg(
    val seq: Long, val id: String, val senderId: String, var body: String, val kind: String,
    val insertedAt: String, val replyToId: String?,
) {
    val reactions = LinkedHashMap<String, MutableList<String>>() // emoji -> user ids
}

class Chat(
    val id: String, val kind: String, val title: String?, val description: String?,
    val insertedAt: String, val memberIds: List<String>,
) {
    val messages = mutableListOf<Msg>() // oldest first
    val pinnedBy = mutableSetOf<String>()
    val mutedBy = mutableSetOf<String>()
    val readUpTo = mutableMapOf<String, Long>() // user id -> seq of the last message seen
}

class CallRec(
    val id: String, val type: String, var status: String, val callerId: String, val calleeId: String,
    val insertedAt: String,
) {
    val participantIds = mutableListOf(callerId, calleeId) // may join call:<id>
    val inRoom = mutableListOf<String>() // joined call:<id> now
}

class Upload(val bytes: ByteArray, val contentType: String)

fun now(): String = Instant.now().toString()
fun newId(): String = UUID.randomUUID().toString()
fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
fun JsonObject.bool(key: String, default: Boolean = false) = (this[key] as? JsonPrimitive)?.booleanOrNull ?: default
fun JsonObject.objects(key: String) = (this[key] as? JsonArray).orEmpty().map { it.jsonObject }
fun JsonObject.strings(key: String) = (this[key] as? JsonArray).orEmpty().map { it.jsonPrimitive.content }

class Store(seed: File) {
    val users = mutableListOf<User>()
    val posts = mutableListOf<Post>()
    val chats = mutableListOf<Chat>()
    val calls = mutableListOf<CallRec>() // oldest first
    val uploads = mutableMapOf<String, Upload>()
    private val access = mutableMapOf<String, Pair<String, Long>>() // token -> user id, expiry
    val refresh = mutableMapOf<String, String>() // token -> user id
    private var seq = 0L

    init {
        val root = Json.parseToJsonElement(seed.readText()).jsonObject
        root.objects("users").forEach {
            users += User(
                it.str("id")!!, it.str("username")!!, it.str("email"), it.str("password")!!,
                it.str("first_name"), it.str("last_name"), it.str("bio"), it.bool("is_bot"),
            )
        }
        root.objects("posts").forEach { p ->
            addPost(p, p.str("author_id")!!, p.str("id")!!, p.str("slug")!!, p.str("inserted_at")!!).comments +=
                p.objects("comments").map { Comment(it.str("id")!!, it.str("author_id")!!, it.str("body")!!, it.str("inserted_at")!!) }
        }
        root.objects("chats").forEach { c ->
            val chat = Chat(
                c.str("id")!!, c.str("kind")!!, c.str("title"), c.str("description"), c.str("inserted_at")!!,
                c.strings("member_ids"),
            )
            c.objects("messages").forEach {
                chat.messages += Msg(++seq, it.str("id")!!, it.str("sender_id")!!, it.str("body")!!, it.str("kind") ?: "text", it.str("inserted_at")!!, null)
            }
            chats += chat
        }
        root.objects("calls").forEach {
            calls += CallRec(it.str("id")!!, it.str("type")!!, it.str("status")!!, it.str("caller_id")!!, it.str("callee_id")!!, it.str("inserted_at")!!)
        }
    }

    fun nextSeq() = ++seq
    fun user(id: String) = users.firstOrNull { it.id == id }
    fun byName(name: String) = users.firstOrNull { it.username.equals(name, ignoreCase = true) }
    fun chat(id: String) = chats.firstOrNull { it.id == id }
    fun call(id: String) = calls.firstOrNull { it.id == id }

    /** A new access token (valid for [ttlMillis]) and refresh token, as response fields. */
    fun issueTokens(userId: String, ttlMillis: Long): Array<Pair<String, JsonElement>> {
        val a = newId()
        val r = newId()
        access[a] = userId to System.currentTimeMillis() + ttlMillis
        refresh[r] = userId
        return arrayOf("access_token" to JsonPrimitive(a), "refresh_token" to JsonPrimitive(r))
    }

    fun userOf(accessToken: String?): User? {
        val (id, expiry) = access[accessToken ?: return null] ?: return null
        return if (expiry > System.currentTimeMillis()) user(id) else null
    }

    /** A new account's username comes from the email's local part, made unique. */
    fun register(email: String, password: String) {
        val base = email.substringBefore('@').lowercase().filter { it in 'a'..'z' || it in '0'..'9' || it == '_' }
        var name = base
        var i = 1
        while (name.length < 3 || byName(name) != null) name = base + i++
        users += User(newId(), name, email, password, null, null, null, false)
    }

    /** [o] is a create-post body (or a seed post); a future scheduled_at delays publishing. */
    fun addPost(o: JsonObject, authorId: String, id: String = newId(), slug: String = "p-" + id.take(8), insertedAt: String = now()): Post {
        // Empty button fields mean "not set".
        val buttons = o.objects("buttons").map { b -> JsonObject(b.filterValues { it != JsonPrimitive("") }) }
        val post = Post(
            id, slug, authorId, o.str("body").orEmpty(), insertedAt, o.str("scheduled_at") ?: insertedAt,
            o.bool("hidden"), o["media"] as? JsonArray ?: JsonArray(emptyList()), JsonArray(buttons),
            o.bool("comments_enabled", true), o.bool("allow_reposts", true),
        )
        posts += post
        return post
    }

    fun visible(p: Post) = !p.hidden && Instant.parse(p.publishedAt) <= Instant.now()

    /** Published posts that pass [filter], newest first. */
    fun feed(filter: (Post) -> Boolean) =
        JsonArray(posts.filter { visible(it) && filter(it) }.sortedByDescending { Instant.parse(it.publishedAt) }.map(::post))

    // --- JSON shapes ---

    fun author(u: User) = buildJsonObject {
        put("id", u.id); put("username", u.username); put("first_name", u.firstName); put("last_name", u.lastName)
        put("is_bot", u.isBot)
    }

    fun me(u: User, withEmail: Boolean) = buildJsonObject {
        put("id", u.id); put("username", u.username); if (withEmail) put("email", u.email)
        put("first_name", u.firstName); put("last_name", u.lastName); put("bio", u.bio); put("is_bot", u.isBot)
    }

    fun post(p: Post) = buildJsonObject {
        put("id", p.id); put("slug", p.slug); user(p.authorId)?.let { put("author", author(it)) }
        put("body", p.body); put("media", p.media); put("buttons", p.buttons); put("comment_count", p.comments.size)
        put("inserted_at", p.insertedAt); put("published_at", p.publishedAt)
        put("comments_enabled", p.commentsEnabled); put("allow_reposts", p.allowReposts)
    }

    fun comment(c: Comment) = buildJsonObject {
        put("id", c.id); user(c.authorId)?.let { put("author", author(it)) }; put("body", c.body); put("inserted_at", c.insertedAt)
    }

    fun reactions(m: Msg) = JsonArray(m.reactions.map { (emoji, ids) ->
        buildJsonObject { put("emoji", emoji); put("count", ids.size); put("user_ids", JsonArray(ids.map { JsonPrimitive(it) })) }
    })

    fun message(m: Msg) = buildJsonObject {
        put("id", m.id); put("sender_id", m.senderId); user(m.senderId)?.let { put("sender", author(it)) }
        put("body", m.body); put("kind", m.kind); put("inserted_at", m.insertedAt); put("reply_to_id", m.replyToId)
        put("reactions", reactions(m))
    }

    /** One chat as [userId] sees it; a direct chat is titled by its peer. */
    fun summary(c: Chat, userId: String) = buildJsonObject {
        val peer = if (c.kind == "direct") c.memberIds.firstOrNull { it != userId }?.let(::user) else null
        put("id", c.id); put("kind", c.kind); put("title", c.title ?: peer?.displayName); put("description", c.description)
        peer?.let { put("peer", author(it)) }
        put("pinned", userId in c.pinnedBy); put("muted", userId in c.mutedBy)
        put("unread_count", c.messages.count { it.senderId != userId && it.seq > (c.readUpTo[userId] ?: 0) })
        c.messages.lastOrNull()?.let { m ->
            put("last_message", buildJsonObject {
                put("body", m.body); put("inserted_at", m.insertedAt); user(m.senderId)?.let { put("author", author(it)) }
            })
        }
    }

    fun party(u: User) = buildJsonObject {
        put("id", u.id); put("username", u.username); put("first_name", u.firstName); put("display_name", u.displayName)
    }

    fun callView(c: CallRec) = buildJsonObject {
        put("id", c.id); put("type", c.type); put("status", c.status); put("caller_id", c.callerId); put("callee_id", c.calleeId)
        user(c.callerId)?.let { put("caller", party(it)) }; user(c.calleeId)?.let { put("callee", party(it)) }
        put("inserted_at", c.insertedAt)
    }
}
