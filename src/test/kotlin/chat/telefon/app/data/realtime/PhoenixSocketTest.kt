package chat.telefon.app.data.realtime

import chat.telefon.app.AppTest
import chat.telefon.app.data.auth.TokenStorage
import chat.telefon.app.data.realtime.PhoenixSocket.ConnectionState
import chat.telefon.app.str
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J28: the app's realtime socket against the backend. */
class PhoenixSocketTest : AppTest() {
    @Test
    fun joinsAndRejoinsAfterTheServerDropsIt() = runBlocking {
        val tokens = TokenStorage(context)
        val r = login("alice")
        tokens.save(r.str("access_token"), r.str("refresh_token"))
        val socket = PhoenixSocket(OkHttpClient(), tokens, Json)

        // Connects with the token; the join of the user's topic gets an ok reply.
        assertTrue(join(socket, "user:u1"))

        // A push to a topic not joined fails at once.
        var reply: PhoenixSocket.PushReply? = null
        socket.push("chat:c-ab", "send", JsonObject(emptyMap())) { reply = it }
        assertEquals(false, reply?.ok)

        // After the server drops it, the socket reconnects and joins user:u1 again: a message sent
        // on the new connection reaches that topic as chat_updated.
        backend.dropSockets()
        withTimeout(10_000) {
            socket.connection.first { it == ConnectionState.DISCONNECTED }
            socket.connection.first { it == ConnectionState.CONNECTED }
        }
        val updated = async(start = CoroutineStart.UNDISPATCHED) {
            socket.events("user:u1").first { it.event == "chat_updated" }
        }
        assertTrue(join(socket, "chat:c-ab"))
        socket.push("chat:c-ab", "send", buildJsonObject { put("body", "Снова на связи"); put("kind", "text") })
        assertEquals("c-ab", withTimeout(10_000) { updated.await() }.payload.str("chat_id"))
        socket.shutdown()
    }

    private suspend fun join(socket: PhoenixSocket, topic: String): Boolean {
        val ok = CompletableDeferred<Boolean>()
        socket.joinTopic(topic) { ok.complete(it) }
        return withTimeout(10_000) { ok.await() }
    }
}
