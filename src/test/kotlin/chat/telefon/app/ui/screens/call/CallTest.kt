package chat.telefon.app.ui.screens.call

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import chat.telefon.app.AppTest
import chat.telefon.app.str
import chat.telefon.app.ui.screens.repeatUntilShown
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J25, J26: calls between the app and another user's socket, with the rules the flow rests on.
 * 320dp wide: wider, a text field in a dialog never lets Compose idle under Robolectric (its issue 8460).
 */
@Config(qualifiers = "w320dp-h914dp")
class CallTest : AppTest() {
    private val sdp: JsonObjectBuilder.() -> Unit = {
        put("sdp", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 0\r\na=msid:stream peer0\r\nm=video 9 UDP/TLS/RTP/SAVPF 0\r\na=msid:stream cam0\r\n")
    }
    private val ice: JsonObjectBuilder.() -> Unit = {
        put("candidate", "candidate:1 1 udp 1 127.0.0.1 9 typ host"); put("sdpMid", "0"); put("sdpMLineIndex", 0)
    }

    private fun grant() = shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    /** Waits, advancing the app, for the next [event] on [topic] that [match] accepts; answers its payload. */
    private fun PeerSocket.await(topic: String, event: String, match: (JsonObject) -> Boolean = { true }): JsonObject {
        var hit: JsonObject? = null
        compose.waitUntil(10_000) {
            compose.waitForIdle()
            while (hit == null) {
                val f = frames.poll() ?: break
                if (f[2].str() == topic && f[3].str() == event) hit = f[4].jsonObject.takeIf(match)
            }
            hit != null
        }
        return hit!!
    }

    /** The app's next offer or answer on [topic]. */
    private fun PeerSocket.sdpSignal(topic: String) =
        await(topic, "signal") { it["payload"]!!.jsonObject.str("type") in setOf("offer", "answer") }["payload"]!!.jsonObject

    private fun PeerSocket.signal(topic: String, type: String, to: String, body: JsonObjectBuilder.() -> Unit) =
        push(topic, "signal", buildJsonObject { put("type", type); put("to", to); body() })

    @Test
    fun outgoingCallFromChat() {
        grant()
        val bob = PeerSocket("bob")
        bob.join("user:u2")
        launch("alice")
        compose.waitForText("Bob")
        compose.onNodeWithText("Bob").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Видеозвонок")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Видеозвонок").performClick()
        val id = bob.await("user:u2", "incoming_call").str("id")
        val topic = "call:$id"
        // Invites: an unknown user is refused; Carol joins the room before Bob.
        compose.onNodeWithText("+").performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("nobody")
        compose.onNodeWithText("пригласить").performClick()
        compose.waitForText("Пользователь не найден")
        field.performTextClearance()
        field.performTextInput("carol")
        compose.onNodeWithText("пригласить").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        PeerSocket("carol").join(topic)
        bob.join(topic)
        // The lower id (alice, u1) offers.
        assertEquals("offer", bob.sdpSignal(topic).str("type"))
        bob.signal(topic, "answer", "u1", sdp)
        bob.signal(topic, "ice", "u1", ice)
        compose.waitForText("в разговоре")

        compose.onNodeWithText("🎤").performClick()
        compose.waitForText("🔇")
        compose.onNodeWithText("🔇").performClick()
        // A peer's mute request mutes the microphone again.
        bob.push(topic, "mute_request", buildJsonObject { put("to", "u1") })
        compose.waitForText("🔇")
        compose.onNodeWithText("📷").performClick()
        compose.waitForText("🚫")

        // A later participants update (a fourth joins) keeps Bob connected and his video: he, not
        // Carol listed before him, stays in the big view, which shows his video, not his avatar.
        call("POST", "api/calls/$id/invite", """{"username":"newsbot"}""", login("alice").str("access_token"))
        PeerSocket("newsbot").join(topic)
        compose.waitForText("Конференция · 4")
        compose.onAllNodesWithText("B").assertCountEquals(1)
        compose.onAllNodesWithText("C").assertCountEquals(1)

        compose.onNodeWithText("⏹").performClick()
        compose.waitForText("звонок завершён")
        assertEquals("u1", bob.await(topic, "peer_hangup").str("from"))
        compose.waitUntil(10_000) {
            call("GET", "api/calls/$id", token = bob.token)["call"]!!.jsonObject.str("status") == "ended"
        }
    }

    @Test
    fun incomingCallAnsweredAndEndedByCaller() {
        grant()
        launch("bob")
        compose.waitForText("Созвонимся вечером?")
        val alice = PeerSocket("alice")
        // A chat update reaching the list shows the app has joined its user channel.
        repeatUntilShown("Алло") { call("POST", "api/chats/c-ab/messages", """{"body":"Алло"}""", alice.token) }
        val id = call("POST", "api/calls", """{"peer_username":"bob"}""", alice.token)["call"]!!.jsonObject.str("id")
        val topic = "call:$id"
        alice.join(topic)
        alice.await(topic, "peer_joined")
        // Addressed to another user, this candidate must be ignored.
        alice.signal(topic, "ice", "u3", ice)
        alice.signal(topic, "offer", "u2", sdp)
        // The higher id (bob, u2) does not offer; it answers.
        assertEquals("answer", alice.sdpSignal(topic).str("type"))
        compose.waitForIdle()
        compose.onNodeWithText("в разговоре").assertDoesNotExist()
        alice.signal(topic, "ice", "u2", ice)
        compose.waitForText("в разговоре")

        alice.push(topic, "hangup", JsonObject(emptyMap()))
        compose.waitForText("звонок завершён")
    }
}
