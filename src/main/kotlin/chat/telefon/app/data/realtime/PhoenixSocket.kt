package chat.telefon.app.data.realtime

import chat.telefon.app.data.api.ServerConfig
import chat.telefon.app.data.auth.TokenStorage
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Phoenix Channels v2 client over a plain OkHttp WebSocket.
 * Wire format (JSON arrays):
 *   join:       ["<joinRef>", "<ref>", "<topic>", "phx_join",  {}]
 *   leave:      ["<joinRef>", "<ref>", "<topic>", "phx_leave", {}]
 *   heartbeat:  [null, "<ref>", "phoenix", "heartbeat", {}]
 *   push:       ["<joinRef>", "<ref>", "<topic>", "<event>",   <payload>]
 *   server msg: [<joinRef|null>, <ref|null>, "<topic>", "<event>", <payload>]
 *   reply:      event == "phx_reply", payload.status == "ok"/"error",
 *               payload.response carries the body. The reply's
 *               ref == that join/push ref.
 *
 * JSON v2 (`vsn=2.0.0`) is requested on connect.
 *
 * Auth: token in the query string, so we build a fresh URL on each connect.
 */
@Singleton
class PhoenixSocket @Inject constructor(
    private val httpClient: OkHttpClient,
    private val tokens: TokenStorage,
    private val json: Json,
) {
    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    /** Subscriber event delivered by [events]. */
    data class ChannelEvent(val topic: String, val event: String, val payload: JsonObject)

    /** Reply delivered to [push] callbacks (`phx_reply`). */
    data class PushReply(val ok: Boolean, val response: JsonObject)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val refSeq = AtomicLong(0)

    private val _connection = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connection: StateFlow<ConnectionState> = _connection.asStateFlow()

    private var ws: WebSocket? = null
    private var heartbeatJob: Job? = null
    private var reconnectAttempt = 0
    private var connectJob: Job? = null

    /** topic -> joinRef */
    private val joinRefs = mutableMapOf<String, String>()
    /** ref -> callback (replied once: ok + response payload) */
    private val pendingPushes = mutableMapOf<String, (PushReply) -> Unit>()
    /** topic -> per-topic inbound SharedFlow */
    private val topicListeners = mutableMapOf<String, MutableSharedFlow<ChannelEvent>>()
    /** topics the caller wants joined; re-joined on (re)connect */
    private val joinedTopics = mutableSetOf<String>()

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@PhoenixSocket) {
            _connection.value = ConnectionState.CONNECTED
            reconnectAttempt = 0
            startHeartbeat()
            // re-join everything we were on before this (re)connect
            joinedTopics.toList().forEach { sendJoin(it) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) = handleFrame(text)

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Echoing the close completes the close handshake, after which onClosed runs the
            // disconnect path.
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onDisconnected()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = onDisconnected()
    }

    @Synchronized
    fun ensureConnected() {
        if (_connection.value != ConnectionState.DISCONNECTED) return
        connect()
    }

    @Synchronized
    private fun connect() {
        // Without a token nothing changes: the state stays DISCONNECTED and no retry is scheduled
        // from here.
        val token = tokens.currentAccess() ?: return
        connectJob?.cancel()
        _connection.value = ConnectionState.CONNECTING
        // OkHttp takes the http(s) base URL for a WebSocket as ws(s).
        val url = "${ServerConfig.baseUrl}socket/websocket?token=$token&vsn=2.0.0"
        val req = Request.Builder().url(url).build()
        ws = httpClient.newWebSocket(req, listener)
    }

    @Synchronized
    private fun onDisconnected() {
        _connection.value = ConnectionState.DISCONNECTED
        heartbeatJob?.cancel()
        // Refs from the old connection are meaningless on a new one. Pending push callbacks fail,
        // so their callers can fall back. pendingJoins is kept for the rejoin.
        joinRefs.clear()
        pendingPushes.values.toList().forEach { it(PushReply(false, JsonObject(emptyMap()))) }
        pendingPushes.clear()
        // only reconnect while some topic is still wanted
        if (joinedTopics.isNotEmpty()) scheduleReconnect()
    }

    private fun scheduleReconnect() {
        connectJob?.cancel()
        connectJob = scope.launch {
            // exponential backoff, capped at 30 s
            val backoff = min(30_000.0, 2.0.pow(reconnectAttempt) * 1000.0).toLong()
            reconnectAttempt++
            delay(backoff)
            connect()
        }
    }

    private fun startHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            while (_connection.value == ConnectionState.CONNECTED) {
                delay(30_000L)
                // The reply to a heartbeat matches no joinRef or pending push, so it is ignored.
                sendRaw(buildFrame(null, nextRef(), "phoenix", "heartbeat", JsonObject(emptyMap())))
            }
        }
    }

    /** Subscribe to & join a topic. `onResult(ok)` fires once the join reply lands. */
    fun joinTopic(topic: String, onResult: (Boolean) -> Unit = {}) {
        joinTopicWithReply(topic) { ok, _ -> onResult(ok) }
    }

    /** Like [joinTopic] but also delivers the join's `response` payload. */
    @Synchronized
    fun joinTopicWithReply(topic: String, onResult: (Boolean, JsonObject) -> Unit = { _, _ -> }) {
        // Both checks are needed because a disconnect clears joinRefs but keeps joinedTopics. A
        // topic that is wanted but has no live joinRef is queued and joined again, and so is a
        // caller while the join still awaits its reply. The shortcut reports success with an
        // empty response.
        val wasJoined = topic in joinedTopics && joinRefs[topic] != null && topic !in pendingJoins
        joinedTopics.add(topic)
        if (wasJoined) {
            onResult(true, JsonObject(emptyMap()))
            return
        }
        // The callback is queued before connecting. If the socket is not open yet, onOpen sends
        // the join and its reply drains this list.
        pendingJoins.getOrPut(topic) { mutableListOf() }.add(onResult)
        ensureConnected()
        // While CONNECTING, onOpen sends the join. The null check stops a second join frame for
        // the same topic.
        if (_connection.value == ConnectionState.CONNECTED && joinRefs[topic] == null) {
            sendJoin(topic)
        }
    }

    @Synchronized
    fun leaveTopic(topic: String) {
        joinedTopics.remove(topic)
        // Callbacks of a join still awaiting its reply are dropped with it.
        pendingJoins.remove(topic)
        val joinRef = joinRefs.remove(topic) ?: return
        val ref = nextRef()
        sendRaw(buildFrame(joinRef, ref, topic, "phx_leave", JsonObject(emptyMap())))
        // Collectors of the old flow get nothing further; a later events() call creates a new
        // flow.
        topicListeners.remove(topic)
    }

    @Synchronized
    fun events(topic: String): SharedFlow<ChannelEvent> =
        topicListeners.getOrPut(topic) { MutableSharedFlow(extraBufferCapacity = 64) }.asSharedFlow()

    @Synchronized
    fun push(topic: String, event: String, payload: JsonObject, onReply: (PushReply) -> Unit = {}) {
        val joinRef = joinRefs[topic]
        if (joinRef == null) {
            // Unjoined topics fail at once and no frame is sent.
            onReply(PushReply(false, JsonObject(emptyMap())))
            return
        }
        val ref = nextRef()
        pendingPushes[ref] = onReply
        sendRaw(buildFrame(joinRef, ref, topic, event, payload))
    }

    // ---- internals ----

    private fun sendJoin(topic: String) {
        val joinRef = nextRef()
        // The joinRef is stored before sending and reused as the frame ref. handleReply relies on
        // ref == joinRef to recognise the join reply.
        joinRefs[topic] = joinRef
        sendRaw(buildFrame(joinRef, joinRef, topic, "phx_join", JsonObject(emptyMap())))
    }

    /** topic -> list of pending join callbacks */
    private val pendingJoins = mutableMapOf<String, MutableList<(Boolean, JsonObject) -> Unit>>()

    @Synchronized
    private fun handleFrame(text: String) {
        val arr = try {
            json.parseToJsonElement(text).jsonArray
        } catch (_: Throwable) {
            return
        }
        if (arr.size < 5) return
        val joinRef = arr[0].asNullableString()
        val ref = arr[1].asNullableString()
        val topic = arr[2].jsonPrimitive.contentOrNull ?: return
        val event = arr[3].jsonPrimitive.contentOrNull ?: return
        // A payload that is not an object becomes an empty object.
        val payload = arr[4].takeIf { it is JsonObject }?.jsonObject ?: JsonObject(emptyMap())

        when (event) {
            "phx_reply" -> handleReply(topic, ref, payload)
            "phx_close", "phx_error" -> joinRefs.remove(topic)
            else -> topicListeners[topic]?.tryEmit(ChannelEvent(topic, event, payload))
        }
    }

    private fun handleReply(topic: String, ref: String?, payload: JsonObject) {
        ref ?: return
        val status = (payload["status"] as? JsonPrimitive)?.contentOrNull
        val response = payload["response"] as? JsonObject ?: JsonObject(emptyMap())
        val ok = status == "ok"
        // join reply: ref == joinRef for this topic
        val joinRef = joinRefs[topic]
        // A reply to an older joinRef fails this test. It finds no pending push and is ignored.
        if (joinRef != null && ref == joinRef) {
            // Every queued callback for the topic fires once with the same result, then the list
            // is gone.
            pendingJoins.remove(topic)?.forEach { it(ok, response) }
            // The topic stays in joinedTopics after a failed join, so the next reconnect tries it
            // again. Pushes fail until then.
            if (!ok) joinRefs.remove(topic)
            return
        }
        // push reply
        pendingPushes.remove(ref)?.invoke(PushReply(ok, response))
    }

    private fun sendRaw(text: String) {
        ws?.send(text)
    }

    /** Build a Phoenix v2 wire frame: [joinRef, ref, topic, event, payload]. */
    private fun buildFrame(
        joinRef: String?,
        ref: String,
        topic: String,
        event: String,
        payload: JsonObject,
    ): String {
        val arr = buildJsonArray {
            add(joinRef?.let { JsonPrimitive(it) } ?: JsonNull)
            add(JsonPrimitive(ref))
            add(JsonPrimitive(topic))
            add(JsonPrimitive(event))
            add(payload)
        }
        return json.encodeToString(JsonElement.serializer(), arr)
    }

    /**
     * Refs keep increasing across reconnects, so a late reply cannot match a newer ref.
     */
    private fun nextRef(): String = refSeq.incrementAndGet().toString()

    private fun JsonElement.asNullableString(): String? = when (this) {
        is JsonNull -> null
        is JsonPrimitive -> contentOrNull
        else -> null
    }

    /** Ends the connection and forgets every topic, as on logout; the next join connects anew. */
    @Synchronized
    fun disconnect() {
        joinedTopics.clear()
        pendingJoins.clear()
        ws?.close(1000, "logout")
    }

    fun shutdown() {
        // After this, launches in the cancelled scope never run, so the close below triggers no
        // reconnect.
        scope.cancel()
        ws?.close(1000, "shutdown")
        ws = null
    }
}
