package chat.telefon.app

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import chat.telefon.app.data.auth.dataStore
import chat.telefon.app.ui.screens.settings.settingsStore
import chat.telefon.stub.StubBackend
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app as its users do: MainActivity under Robolectric against the stubs/ backend, started
 * per test on a free loopback port with the app's server setting pointed at it.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule
    val compose: ComposeTestRule = createEmptyComposeRule()

    /** Access-token lifetime the backend gives; a test may shorten it. */
    protected open val accessTokenTtlMillis = 3_600_000L
    lateinit var backend: StubBackend
    val context: Context get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null
    private val http = OkHttpClient()

    @Before
    fun startBackend() {
        // On a device ML Kit (which Play services' QR scanner needs) starts through its manifest
        // provider with the app; Robolectric creates providers only on first use.
        MlKitContext.initializeIfNeeded(context)
        backend = StubBackend(accessTokenTtlMillis).start()
        System.setProperty("telefon.server", backend.baseUrl)
        // The DataStores outlive one test (Robolectric keeps the app's classes), so start clean.
        runBlocking {
            context.dataStore.edit { it.clear() }
            context.settingsStore.edit { it.clear() }
        }
    }

    @After
    fun stopBackend() {
        scenario?.close()
        backend.shutdown()
    }

    /** Starts the app, signed in as [user] (its tokens stored as a login would) or as a guest. */
    fun launch(user: String? = null): ActivityScenario<MainActivity> {
        if (user != null) login(user).let { storeTokens(it.str("access_token"), it.str("refresh_token")) }
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    /** Stores a token pair where the app keeps it, as a login does. */
    fun storeTokens(access: String, refresh: String) = runBlocking {
        context.dataStore.edit {
            it[stringPreferencesKey("access_token")] = access
            it[stringPreferencesKey("refresh_token")] = refresh
        }
    }

    fun login(user: String): JsonObject = call("POST", "api/auth/login", """{"handle":"$user","password":"secret"}""")

    /** A REST call to the backend as another client would make it; answers the JSON body. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        val req = Request.Builder().url(backend.baseUrl + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
        if (token != null) req.header("Authorization", "Bearer $token")
        return http.newCall(req.build()).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject }
    }

    /** Waits (advancing the main looper) until a node with [text] shows. */
    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
        waitUntil(timeoutMs) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until the latest toast reads [text]; the toast is shown from the main looper, which waitForIdle advances. */
    fun waitForToast(text: String) =
        compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }

    /** A second realtime client of the backend (another user's device), speaking Phoenix v2 frames. */
    inner class PeerSocket(user: String) {
        val token = login(user).str("access_token")
        val frames = LinkedBlockingQueue<JsonArray>()
        private var ref = 0
        private val ws: WebSocket = http.newWebSocket(
            Request.Builder().url("${backend.baseUrl}socket/websocket?token=$token&vsn=2.0.0").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    frames.put(Json.parseToJsonElement(text).jsonArray)
                }
            },
        )
        private val joinRefs = mutableMapOf<String, String>()

        /** Joins [topic] and answers the join reply's response. */
        fun join(topic: String): JsonObject {
            val r = (++ref).toString()
            joinRefs[topic] = r
            send(r, r, topic, "phx_join", JsonObject(emptyMap()))
            return next { it[1].str() == r }[4].jsonObject["response"]!!.jsonObject
        }

        fun push(topic: String, event: String, payload: JsonObject) =
            send(joinRefs[topic], (++ref).toString(), topic, event, payload)

        /** The next frame (within 10 s) that [match] accepts; frames before it are dropped. */
        fun next(match: (JsonArray) -> Boolean): JsonArray {
            while (true) {
                val f = frames.poll(10, TimeUnit.SECONDS) ?: error("no matching frame")
                if (match(f)) return f
            }
        }

        fun event(topic: String, event: String) = next { it[2].str() == topic && it[3].str() == event }[4].jsonObject

        fun close() = ws.close(1000, null)

        private fun send(joinRef: String?, ref: String, topic: String, event: String, payload: JsonObject) {
            ws.send(JsonArray(listOf(joinRef?.let(::JsonPrimitive) ?: JsonNull, JsonPrimitive(ref), JsonPrimitive(topic), JsonPrimitive(event), payload)).toString())
        }
    }
}

fun JsonElement.str(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
fun JsonObject.str(key: String): String = this[key]!!.jsonPrimitive.content
