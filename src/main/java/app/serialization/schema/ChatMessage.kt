package app.serialization.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One conversation of the group list with its last message. conversationType 3 is the
 * send-to-self conversation, 999 the entry for creating a group.
 */
@Serializable
data class ChatMessage(
    @SerialName("conversation_id") val conversationId: String? = null,
    @SerialName("conversation_type") val conversationType: Int = 0,
    @SerialName("name") val name: String? = null,
    @SerialName("icon") val icon: String? = null,
    @SerialName("owner_id") val ownerId: String? = null,
    @SerialName("users") val users: List<ChatUser> = emptyList(),
    @SerialName("unread_count") val unreadCount: Long = 0L,
    @SerialName("read_status") var readStatus: Int = 0,
    @SerialName("sort_time") val sortTime: Long = 0L,
    @SerialName("max_msg_pos") val maxMsgPos: String? = null,
    @SerialName("summary") var summary: String = "",
    @SerialName("last_message") var lastMessage: ChatMessage2? = null,
    @SerialName("extra") var extra: Extra? = null,
) {
    /** Ranking data of the conversation: code is the type of the message it stems from. */
    @Serializable
    data class Extra(
        @SerialName("code") val code: Int = 0,
        @SerialName("score") val score: Double = 0.0,
    )

    /**
     * The role of [user] in this conversation: the owner gives 9999999, otherwise the role the
     * member list holds for the user, else the user's own role; no user gives 0.
     */
    fun resolveSender(user: ChatUser?): Int {
        if (user == null) return 0
        if (!ownerId.isNullOrEmpty() && ownerId == user.userId) return 9999999
        return users.firstOrNull { it.userId == user.userId }?.role ?: user.role
    }
}
