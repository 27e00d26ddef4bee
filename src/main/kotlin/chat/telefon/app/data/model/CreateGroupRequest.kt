package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// --- Requests --------------------------------------------------------------
@Serializable
data class CreateGroupRequest(
    val title: String,
    @SerialName("member_ids") val memberIds: List<String> = emptyList(),
)
