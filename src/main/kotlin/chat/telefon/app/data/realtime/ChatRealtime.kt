/*
 * Turns per-chat socket traffic into typed chat updates and sends chat actions back over the same
 * channel. Each public function builds the topic as "chat:" plus the chat id and hands it to the
 * shared PhoenixSocket, so joining, listening, pushing and leaving all address the same string.
 * Incoming events pass through mapEvent, which picks a ChatUpdate by event name. Unknown event
 * names and payloads that cannot be read are dropped rather than surfaced as errors.
 */
package chat.telefon.app.data.realtime

import chat.telefon.app.data.model.ChatMessage
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull

/**
 * Per-chat Phoenix channels on the topic "chat:<chat_id>": typing indicators,
 * the new-message stream, edits, deletions and reactions.
 *
 * Send a message: [sendMessage] uses `chan.push("send", {body, kind})` and
 * reports through the callback whether the server replied ok.
 */
@Singleton
class ChatRealtime @Inject constructor(
    private val socket: PhoenixSocket,
    private val json: Json,
) {

    /**
     * One emoji's tally on a message; count is read from the payload as sent and is not derived
     * from the size of userIds.
     */
    data class Reaction(
        val emoji: String,
        val count: Int,
        val userIds: List<String>,
    )

    /**
     * Each variant is produced by exactly one event name in mapEvent.
     */
    sealed class ChatUpdate {
        data class New(val message: ChatMessage) : ChatUpdate()
        data class Typing(val userId: String, val username: String?) : ChatUpdate()
        data class TypingStop(val userId: String) : ChatUpdate()
        data class Deleted(val messageId: String) : ChatUpdate()
        data class Edited(val messageId: String, val body: String) : ChatUpdate()
        data class ReactionsChanged(
            val messageId: String,
            val reactions: List<Reaction>,
        ) : ChatUpdate()
    }

    fun joinChat(chatId: String, onJoined: (Boolean) -> Unit = {}) {
        socket.joinTopic("chat:$chatId", onJoined)
    }

    fun leaveChat(chatId: String) {
        socket.leaveTopic("chat:$chatId")
    }

    /**
     * Events that mapEvent maps to null are filtered out, so collectors see only recognised,
     * well-formed updates.
     */
    fun chatEvents(chatId: String): Flow<ChatUpdate> =
        socket.events("chat:$chatId").mapNotNull { e -> mapEvent(e.event, e.payload) }

    /**
     * Because runCatching is inline, each `return null` inside it exits mapEvent directly, while
     * exceptions such as a failed ChatMessage decode become null through getOrNull.
     */
    private fun mapEvent(event: String, payload: JsonObject): ChatUpdate? = when (event) {
        "typing" -> runCatching {
            // A typing event without user_id is ignored; username may be absent and stays null.
            val uid = (payload["user_id"] as? JsonPrimitive)?.contentOrNull ?: return null
            ChatUpdate.Typing(uid, (payload["username"] as? JsonPrimitive)?.contentOrNull)
        }.getOrNull()
        "typing_stop" -> runCatching {
            val uid = (payload["user_id"] as? JsonPrimitive)?.contentOrNull ?: return null
            ChatUpdate.TypingStop(uid)
        }.getOrNull()
        "message" -> runCatching {
            ChatUpdate.New(json.decodeFromJsonElement(ChatMessage.serializer(), payload))
        }.getOrNull()
        "message_deleted" -> runCatching {
            // Accepts either key and prefers id, so {"message_id":"m1"} yields Deleted("m1") and
            // {"id":"a","message_id":"b"} yields Deleted("a").
            val id = (payload["id"] as? JsonPrimitive)?.contentOrNull
                ?: (payload["message_id"] as? JsonPrimitive)?.contentOrNull
                ?: return null
            ChatUpdate.Deleted(id)
        }.getOrNull()
        "message_edited" -> runCatching {
            val id = (payload["id"] as? JsonPrimitive)?.contentOrNull ?: return null
            // A missing or null body becomes an empty string, so the edit is still delivered.
            val body = (payload["body"] as? JsonPrimitive)?.contentOrNull ?: ""
            ChatUpdate.Edited(id, body)
        }.getOrNull()
        "reactions_changed" -> runCatching {
            val id = (payload["message_id"] as? JsonPrimitive)?.contentOrNull ?: return null
            val arr = payload["reactions"] as? JsonArray
            // Entries that are not objects or lack an emoji are skipped; a non-numeric count such
            // as "x" becomes 0, and a missing reactions array gives an empty list.
            val rs = arr?.mapNotNull { e ->
                val o = e as? JsonObject ?: return@mapNotNull null
                val emoji = (o["emoji"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                val count = (o["count"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0
                val users = (o["user_ids"] as? JsonArray)
                    ?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()
                Reaction(emoji, count, users)
            } ?: emptyList()
            ChatUpdate.ReactionsChanged(id, rs)
        }.getOrNull()
        else -> null
    }

    fun sendMessage(
        chatId: String,
        body: String,
        replyToId: String? = null,
        kind: String = "text",
        onReply: (Boolean) -> Unit = {},
    ) {
        // reply_to_id is added only when replyToId is non-null, so plain messages send just body
        // and kind.
        val payload = buildJsonObject {
            put("body", JsonPrimitive(body))
            put("kind", JsonPrimitive(kind))
            if (replyToId != null) {
                put("reply_to_id", JsonPrimitive(replyToId))
            }
        }
        socket.push("chat:$chatId", "send", payload) { reply -> onReply(reply.ok) }
    }

    fun toggleReaction(chatId: String, messageId: String, emoji: String, remove: Boolean) {
        val payload = buildJsonObject {
            put("message_id", JsonPrimitive(messageId))
            put("emoji", JsonPrimitive(emoji))
            // No reply callback is passed, so callers are not told whether the add or remove
            // succeeded.
            put("op", JsonPrimitive(if (remove) "remove" else "add"))
        }
        socket.push("chat:$chatId", "react", payload)
    }
}
