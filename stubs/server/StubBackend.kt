// Stands in for the app's backend server: its REST API (the paths TelefonApi names), uploaded files
// and the realtime socket's upgrade, served by OkHttp's MockWebServer on a loopback port.
package chat.telefon.stub

import java.io.File
import java.net.InetAddress
import java.time.Instant
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val HANDLE = Regex("^(@?[a-z0-9_]{3,}|\\+?[0-9]{7,15})$", RegexOption.IGNORE_CASE)
private val PART_NAME = Regex("\\bname=\"([^\"]*)\"")
private val FILE_NAME = Regex("\\bfilename=\"([^\"]*)\"")

private fun RecordedRequest.jsonBody() = Json.parseToJsonElement(body.readUtf8()).jsonObject

/** Matches "METHOD a/b/c" patterns against the path; a segment "*" matches any value, kept in args. */
private class Route(val method: String, val segments: List<String>) {
    var args = listOf<String>()

    fun on(pattern: String): Boolean {
        val parts = pattern.split(" ", "/")
        if (parts[0] != method || parts.size - 1 != segments.size) return false
        val found = mutableListOf<String>()
        for ((i, s) in segments.withIndex()) {
            if (parts[i + 1] == "*") found += s else if (parts[i + 1] != s) return false
        }
        args = found
        return true
    }
}

class StubBackend(private val accessTokenTtlMillis: Long = 3_600_000L, seed: File = File("stubs/seed.json")) {
    private val server = MockWebServer()
    private val store = Store(seed)
    private val hub = Hub(store)

    lateinit var baseUrl: String
        private set

    fun start(port: Int = 0): StubBackend {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                synchronized(store) { route(request) }
            } catch (e: Exception) {
                fail(400, "bad_request")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        baseUrl = "http://127.0.0.1:${server.port}/"
        return this
    }

    fun shutdown() = server.shutdown()

    /** Closes every open websocket from the server side (clients then reconnect). */
    fun dropSockets() = hub.dropAll()

    private fun json(body: JsonObject, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun ok(vararg fields: Pair<String, JsonElement>) = json(JsonObject(mapOf("ok" to JsonPrimitive(true)) + fields))

    private fun fail(code: Int, error: String) = json(buildJsonObject { put("ok", false); put("error", error) }, code)

    private fun route(req: RecordedRequest): MockResponse {
        val url = req.requestUrl!!
        val r = Route(req.method!!, url.pathSegments)
        val body by lazy { req.jsonBody() }
        when {
            r.on("GET socket/websocket") -> {
                val user = store.userOf(url.queryParameter("token")) ?: return MockResponse().setResponseCode(403)
                return MockResponse().withWebSocketUpgrade(hub.listener(user.id))
            }
            r.on("GET uploads/*") -> {
                val up = store.uploads[r.args[0]] ?: return fail(404, "not_found")
                return MockResponse().setHeader("Content-Type", up.contentType).setBody(Buffer().write(up.bytes))
            }
            r.on("POST api/auth/login") -> {
                val handle = body.str("handle").orEmpty().trim().removePrefix("@")
                val u = store.users.firstOrNull {
                    (it.email.equals(handle, true) || it.username.equals(handle, true)) && it.password == body.str("password")
                } ?: return fail(200, "Неверный логин или пароль")
                return ok(*store.issueTokens(u.id, accessTokenTtlMillis), "user" to store.me(u, true))
            }
            r.on("POST api/auth/register") -> {
                val email = body.str("email").orEmpty().trim()
                if (store.users.any { it.email.equals(email, true) }) return fail(200, "email_already_registered")
                store.register(email, body.str("password").orEmpty())
                return ok()
            }
            r.on("POST api/auth/forgot-password") ->
                return if (EMAIL.matches(body.str("email").orEmpty())) ok() else fail(400, "invalid_email")
            r.on("POST api/auth/refresh") -> {
                val userId = store.refresh.remove(body.str("refresh_token")) ?: return fail(401, "invalid_refresh_token")
                return ok(*store.issueTokens(userId, accessTokenTtlMillis))
            }
            r.on("GET api/public/feed") -> return ok("posts" to store.feed { true })
            r.on("GET api/public/posts/*") -> return postBySlug(r.args[0], null)
            r.on("GET api/public/search") -> {
                val q = url.queryParameter("q").orEmpty().trim()
                val users = store.users.filter { it.matches(q) }.map(store::author)
                return ok("posts" to store.feed { it.body.contains(q, true) }, "users" to JsonArray(users))
            }
            r.on("GET api/public/users/*") -> {
                val u = store.byName(r.args[0]) ?: return fail(404, "not_found")
                return ok("user" to store.me(u, false), "posts" to store.feed { it.authorId == u.id })
            }
        }
        val me = store.userOf(req.getHeader("Authorization")?.removePrefix("Bearer ")) ?: return fail(401, "unauthorized")
        return signedIn(r, me, req)
    }

    /** A post by slug: published ones for anyone, unpublished ones for their author only. */
    private fun postBySlug(slug: String, me: User?): MockResponse {
        val p = store.posts.firstOrNull { it.slug == slug && (store.visible(it) || it.authorId == me?.id) }
            ?: return fail(404, "not_found")
        return ok("post" to store.post(p), "comments" to JsonArray(p.comments.map(store::comment)))
    }

    private fun signedIn(r: Route, me: User, req: RecordedRequest): MockResponse {
        val body by lazy { req.jsonBody() }
        val limit = req.requestUrl!!.queryParameter("limit")?.toIntOrNull() ?: 50
        val chat by lazy { store.chat(r.args[0])?.takeIf { me.id in it.memberIds } }
        val call by lazy { store.call(r.args[0])?.takeIf { me.id in it.participantIds } }
        return when {
            r.on("GET api/me") -> ok("user" to store.me(me, true))
            r.on("GET api/posts/*") -> postBySlug(r.args[0], me)
            r.on("POST api/posts") -> ok("post" to store.post(store.addPost(body, me.id)))
            r.on("POST api/uploads") -> upload(req)
            r.on("GET api/users") -> {
                val q = req.requestUrl!!.queryParameter("q")
                val users = store.users.filter { it.id != me.id && (q == null || it.matches(q)) }.take(limit)
                ok("users" to JsonArray(users.map(store::author)))
            }

            r.on("GET api/chats") -> {
                val mine = store.chats.filter { me.id in it.memberIds }.sortedWith(
                    compareByDescending<Chat> { me.id in it.pinnedBy }
                        .thenByDescending { Instant.parse(it.messages.lastOrNull()?.insertedAt ?: it.insertedAt) },
                )
                ok("chats" to JsonArray(mine.map { store.summary(it, me.id) }))
            }
            r.on("POST api/chats/group") -> {
                val ids = listOf(me.id) + body.strings("member_ids")
                newChat(me, Chat(newId(), "group", body.str("title"), null, now(), ids.distinct()))
            }
            r.on("POST api/chats/channel") ->
                newChat(me, Chat(newId(), "channel", body.str("title"), body.str("description"), now(), listOf(me.id)))
            r.on("POST api/chats/direct") -> direct(me, body.str("handle").orEmpty()).let { json(it, if (it["ok"] == JsonPrimitive(true)) 200 else 404) }
            r.on("POST api/chats/direct/flexible") -> json(direct(me, body.str("handle").orEmpty()))
            r.on("GET api/chats/*") -> chat?.let { ok("chat" to store.summary(it, me.id)) }
            r.on("DELETE api/chats/*") -> chat?.let { store.chats.remove(it); ok() }
            r.on("GET api/chats/*/messages") -> chat?.let { c ->
                c.messages.lastOrNull()?.let { c.readUpTo[me.id] = it.seq }
                ok("messages" to JsonArray(c.messages.takeLast(limit).reversed().map(store::message)))
            }
            r.on("POST api/chats/*/messages") -> chat?.let { ok("message" to store.message(hub.sendMessage(it, me.id, body))) }
            r.on("POST api/chats/*/pin") -> chat?.let { if (!it.pinnedBy.remove(me.id)) it.pinnedBy += me.id; ok() }
            r.on("POST api/chats/*/members/*/mute") -> chat?.let { it.mutedBy += r.args[1]; ok() }
            r.on("DELETE api/chats/*/members/*/mute") -> chat?.let { it.mutedBy -= r.args[1]; ok() }

            r.on("GET api/calls") -> ok("calls" to JsonArray(store.calls.filter { me.id in it.participantIds }.reversed().map(store::callView)))
            r.on("POST api/calls") -> {
                val peer = store.byName(body.str("peer_username").orEmpty().removePrefix("@")) ?: return fail(404, "user_not_found")
                val c = CallRec(newId(), body.str("type") ?: "audio", "ringing", me.id, peer.id, now())
                store.calls += c
                hub.toUser(peer.id, "incoming_call", buildJsonObject { put("id", c.id) })
                ok("call" to store.callView(c))
            }
            r.on("GET api/calls/*") -> call?.let { ok("call" to store.callView(it)) }
            r.on("GET api/turn") -> ok("ice_servers" to JsonArray(listOf(buildJsonObject {
                put("urls", JsonArray(listOf(JsonPrimitive("stun:127.0.0.1:3478"), JsonPrimitive("turn:127.0.0.1:3478"))))
                put("username", me.username); put("credential", newId())
            })))
            r.on("POST api/calls/*/invite") -> {
                val c = store.call(r.args[0]) ?: return fail(404, "not_found")
                val u = store.byName(body.str("username").orEmpty()) ?: return fail(404, "user_not_found")
                if (me.id !in c.participantIds) return fail(403, "forbidden")
                if (c.participantIds.size >= 10) return fail(409, "call_full")
                if (u.id !in c.participantIds) c.participantIds += u.id
                hub.toUser(u.id, "incoming_call", buildJsonObject { put("id", c.id) })
                ok()
            }
            r.on("POST api/calls/*/end") -> call?.let { c ->
                c.status = "ended"
                c.participantIds.forEach { hub.toUser(it, "call_ended", buildJsonObject { put("id", c.id) }) }
                ok("call" to store.callView(c))
            }
            else -> null
        } ?: fail(404, "not_found")
    }

    private fun newChat(me: User, chat: Chat): MockResponse = ok("chat" to store.summary(addChat(chat), me.id))

    /** Keeps a new chat and announces it to its members. */
    private fun addChat(chat: Chat): Chat {
        store.chats += chat
        hub.chatUpdated(chat)
        return chat
    }

    /** The direct chat with a handle's owner (found or made), or why there is none. */
    private fun direct(me: User, raw: String): JsonObject {
        val handle = raw.trim()
        val refusal = { error: String -> buildJsonObject { put("ok", false); put("error", error) } }
        if (!HANDLE.matches(handle)) return refusal("invalid_handle")
        val name = handle.removePrefix("@")
        val peer = store.byName(name) ?: return buildJsonObject {
            put("ok", false); put("error", "not_registered"); put("invite_url", baseUrl + "invite/" + name)
        }
        if (peer.id == me.id) return refusal("self_chat")
        val chat = store.chats.firstOrNull { it.kind == "direct" && it.memberIds.toSet() == setOf(me.id, peer.id) }
            ?: Chat(newId(), "direct", null, null, now(), listOf(me.id, peer.id)).let(::addChat)
        return buildJsonObject { put("ok", true); put("chat", store.summary(chat, me.id)) }
    }

    /** Keeps the multipart part "file" and answers the URL it is served at. */
    private fun upload(req: RecordedRequest): MockResponse {
        val boundary = req.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        val reader = MultipartReader(req.body, boundary)
        while (true) {
            val part = reader.nextPart() ?: return fail(400, "no_file")
            val disposition = part.headers["Content-Disposition"].orEmpty()
            if (PART_NAME.find(disposition)?.groupValues?.get(1) != "file") continue
            val type = part.headers["Content-Type"] ?: "application/octet-stream"
            val bytes = part.body.readByteArray()
            val id = newId()
            store.uploads[id] = Upload(bytes, type)
            return ok(
                "url" to JsonPrimitive(baseUrl + "uploads/" + id),
                "kind" to JsonPrimitive(type.substringBefore('/').takeIf { it in listOf("image", "video", "audio") } ?: "file"),
                "size" to JsonPrimitive(bytes.size),
                "filename" to JsonPrimitive(FILE_NAME.find(disposition)?.groupValues?.get(1)),
                "content_type" to JsonPrimitive(type),
            )
        }
    }
}

/** Starts the backend (port from args[0], else a free one), prints its base URL and keeps running. */
fun main(args: Array<String>) {
    println(StubBackend().start(args.firstOrNull()?.toInt() ?: 0).baseUrl)
    Thread.currentThread().join()
}
