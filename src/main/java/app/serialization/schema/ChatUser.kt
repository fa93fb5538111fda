package app.serialization.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A member of a group conversation, as the group messages carry it (send_user, user, invitee).
 * role is the member's role in the conversation: 9999999 owner, 9999998 admin.
 */
@Serializable
data class ChatUser(
    @SerialName("user_id") val userId: String = "",
    @SerialName("nick_name") val nickname: String = "",
    @SerialName("avatar") val avatar: String? = null,
    @SerialName("role") val role: Int = 0,
) {
    val uid: String get() = userId
}
