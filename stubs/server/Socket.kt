// Stands in for the app's backend server: its Phoenix Channels v2 socket (/socket/websocket) with the
// user:<id>, chat:<id> and call:<id> topics. Frames are [joinRef, ref, topic, event, payload].
package chat.telefon.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** One open socket of a signed-in user. */
class Conn(val userId: String) {
    lateinit var ws: WebSocket
    val joined = mutableMapOf<String, String?>() // topic -> joinRef
}

class Hub(private val store: Store) {
    private val conns = mutableListOf<Conn>()

    fun listener(userId: String) = object : WebSocketListener() {
        val conn = Conn(userId)

        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(store) {
                conn.ws = webSocket
                conns += conn
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(store) { frame(conn, text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            gone(conn)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = gone(conn)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(conn)
    }

    /** Closes every socket from the server side. */
    fun dropAll() {
        synchronized(store) { conns.toList() }.forEach {
            gone(it)
            it.ws.close(1001, "dropped")
        }
    }

    private fun gone(c: Conn) {
        synchronized(store) {
            if (conns.remove(c)) c.joined.keys.toList().forEach { leave(c, it) }
        }
    }

    fun broadcast(topic: String, event: String, payload: JsonObject, except: Conn? = null) {
        conns.filter { it !== except && topic in it.joined }.forEach { send(it, it.joined[topic], null, topic, event, payload) }
    }

    fun toUser(userId: String, event: String, payload: JsonObject) = broadcast("user:$userId", event, payload)

    /** Stores a message (a send push or REST body: body, kind, reply_to_id) and announces it. */
    fun sendMessage(chat: Chat, userId: String, p: JsonObject): Msg {
        val m = Msg(store.nextSeq(), newId(), userId, p.str("body").orEmpty(), p.str("kind") ?: "text", now(), p.str("reply_to_id"))
        chat.messages += m
        // Members who have the chat open have seen it.
        conns.filter { "chat:${chat.id}" in it.joined }.forEach { chat.readUpTo[it.userId] = m.seq }
        broadcast("chat:${chat.id}", "message", store.message(m))
        chatUpdated(chat, m.insertedAt)
        return m
    }

    /** Tells each member's chat list that [chat] is new or has a new message. */
    fun chatUpdated(chat: Chat, lastMessageAt: String? = null) {
        val update = buildJsonObject { put("chat_id", chat.id); lastMessageAt?.let { put("last_message_at", it) } }
        chat.memberIds.forEach { toUser(it, "chat_updated", update) }
    }

    private fun send(c: Conn, joinRef: String?, ref: String?, topic: String, event: String, payload: JsonElement) {
        val frame = listOf(JsonPrimitive(joinRef), JsonPrimitive(ref), JsonPrimitive(topic), JsonPrimitive(event), payload)
        c.ws.send(JsonArray(frame).toString())
    }

    private fun reply(status: String = "ok", response: JsonObject = JsonObject(emptyMap())) =
        buildJsonObject { put("status", status); put("response", response) }

    private fun error(reason: String) = reply("error", buildJsonObject { put("reason", reason) })

    private fun frame(c: Conn, text: String) {
        val a = Json.parseToJsonElement(text).jsonArray
        val joinRef = (a[0] as? JsonPrimitive)?.contentOrNull
        val ref = (a[1] as? JsonPrimitive)?.contentOrNull
        val topic = a[2].jsonPrimitive.content
        val event = a[3].jsonPrimitive.content
        val payload = a[4] as? JsonObject ?: JsonObject(emptyMap())
        val answer = when {
            // Here any event on the phoenix topic gets an ok reply, while a Phoenix server gives
            // an ok reply there only to heartbeat.
            topic == "phoenix" -> reply() // heartbeat
            event == "phx_join" -> join(c, topic, joinRef)
            event == "phx_leave" -> reply().also { leave(c, topic) }
            topic !in c.joined -> error("unmatched topic")
            topic.startsWith("chat:") -> chatPush(c, topic, event, payload)
            topic.startsWith("call:") -> callPush(c, topic, event, payload)
            else -> error("unknown event")
        }
        send(c, joinRef, ref, topic, "phx_reply", answer)
    }

    private fun join(c: Conn, topic: String, joinRef: String?): JsonObject {
        val id = topic.substringAfter(':')
        val call = if (topic.startsWith("call:")) store.call(id) else null
        val allowed = topic == "user:${c.userId}" ||
            topic.startsWith("chat:") && store.chat(id)?.memberIds?.contains(c.userId) == true ||
            call?.participantIds?.contains(c.userId) == true
        if (!allowed) return error("unauthorized")
        c.joined[topic] = joinRef
        if (call == null) return reply()
        if (c.userId !in call.inRoom) call.inRoom += c.userId
        if (c.userId != call.callerId && call.status == "ringing") call.status = "active"
        val role = if (c.userId == call.callerId) "host" else "member"
        broadcast(topic, "peer_joined", buildJsonObject { put("user_id", c.userId); put("role", role) }, except = c)
        val participants = call.inRoom.mapNotNull(store::user).map { u ->
            buildJsonObject {
                put("user_id", u.id); put("role", if (u.id == call.callerId) "host" else "member")
                put("user", store.party(u))
            }
        }
        val room = buildJsonObject { put("participants", JsonArray(participants)) }
        broadcast(topic, "participants", room, except = c)
        return reply(response = room)
    }

    private fun leave(c: Conn, topic: String) {
        if (!c.joined.containsKey(topic)) return
        c.joined.remove(topic)
        val call = if (topic.startsWith("call:")) store.call(topic.substringAfter(':')) else null
        if (call != null && call.inRoom.remove(c.userId)) {
            broadcast(topic, "peer_left", buildJsonObject { put("user_id", c.userId) }, except = c)
        }
    }

    private fun chatPush(c: Conn, topic: String, event: String, p: JsonObject): JsonObject {
        val chat = store.chat(topic.substringAfter(':')) ?: return error("not_found")
        val msg = chat.messages.firstOrNull { it.id == p.str("message_id") }
        when (event) {
            "send" -> return reply(response = buildJsonObject { put("message", store.message(sendMessage(chat, c.userId, p))) })
            "typing" -> broadcast(topic, "typing", buildJsonObject {
                put("user_id", c.userId); put("username", store.user(c.userId)?.username)
            }, except = c)
            "react" -> {
                val emoji = p.str("emoji")
                if (msg == null || emoji == null) return error("not_found")
                val ids = msg.reactions.getOrPut(emoji) { mutableListOf() }
                if (p.str("op") == "remove") ids.remove(c.userId) else if (c.userId !in ids) ids += c.userId
                if (ids.isEmpty()) msg.reactions.remove(emoji)
                broadcast(topic, "reactions_changed", buildJsonObject { put("message_id", msg.id); put("reactions", store.reactions(msg)) })
            }
            // Only the sender may edit or delete a message.
            "edit" -> {
                if (msg == null || msg.senderId != c.userId) return error("forbidden")
                msg.body = p.str("body").orEmpty()
                broadcast(topic, "message_edited", buildJsonObject { put("id", msg.id); put("body", msg.body) })
            }
            "delete" -> {
                if (msg == null || msg.senderId != c.userId) return error("forbidden")
                chat.messages.remove(msg)
                broadcast(topic, "message_deleted", buildJsonObject { put("id", msg.id) })
            }
            else -> return error("unknown event")
        }
        return reply()
    }

    private fun callPush(c: Conn, topic: String, event: String, p: JsonObject): JsonObject {
        when (event) {
            "signal" -> broadcast(topic, "signal", buildJsonObject {
                put("from", c.userId); put("to", p.str("to")); put("payload", p)
            }, except = c)
            "hangup" -> broadcast(topic, "peer_hangup", buildJsonObject { put("from", c.userId) }, except = c)
            "mute_request" -> broadcast(topic, "mute_request", buildJsonObject {
                put("from", c.userId); put("to", p.str("to"))
            }, except = c)
            else -> return error("unknown event")
        }
        return reply()
    }
}
