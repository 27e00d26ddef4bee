package chat.telefon.app.data.realtime

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Глобальный канал пользователя — слушаем НЕЗАВИСИМО от того, открыт ли чат.
 *  - chat_updated  → пришло новое сообщение в чате;
 *  - incoming_call → нам звонят;
 *  - call_ended    → звонок завершён.
 * Топик: "user:<uuid пользователя>".
 */
@Singleton
class UserRealtime @Inject constructor(
    private val socket: PhoenixSocket,
) {
    sealed class UserUpdate {
        /** В чате пришло новое сообщение. */
        data class ChatUpdated(val chatId: String, val lastMessageAt: String?) : UserUpdate()
        /** Нам звонят. */
        data class IncomingCall(val callId: String) : UserUpdate()
        /** Звонок завершён. */
        data class CallEnded(val callId: String) : UserUpdate()
    }

    fun join(userId: String) {
        // This must build the same "user:<id>" topic as events() and leave(), or nothing arrives
        // or the topic is never left.
        socket.joinTopic("user:$userId")
    }

    fun leave(userId: String) {
        socket.leaveTopic("user:$userId")
    }

    /** Поток нужных событий пользователя (входящий звонок, апдейт чата, конец звонка). */
    fun events(userId: String): Flow<UserUpdate> =
        socket.events("user:$userId").mapNotNull { ev ->
            when (ev.event) {
                "chat_updated" -> {
                    // A chat_updated event is dropped, not failed, if chat_id is missing, null, an
                    // object or an array. A numeric id is taken as its text.
                    val chatId = (ev.payload["chat_id"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                    // This field is optional. If it is absent or null, the update is still emitted
                    // with lastMessageAt = null.
                    val last = (ev.payload["last_message_at"] as? JsonPrimitive)?.contentOrNull
                    UserUpdate.ChatUpdated(chatId = chatId, lastMessageAt = last)
                }
                "incoming_call" -> {
                    // Call events use "id", not "call_id". An event without it is skipped.
                    val callId = (ev.payload["id"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                    UserUpdate.IncomingCall(callId = callId)
                }
                "call_ended" -> {
                    val callId = (ev.payload["id"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
                    UserUpdate.CallEnded(callId = callId)
                }
                else -> null
            }
        }
}
