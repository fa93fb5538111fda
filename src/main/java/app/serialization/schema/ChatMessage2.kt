package app.serialization.schema

import app.clouddrive.chatmsg.MessageFieldReader
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * One message of a group conversation. The fields of system messages (joins, quits, renames,
 * admin changes, recalls, shared files) live in custom_extra and are read through
 * [MessageFieldReader].
 */
@Serializable
data class ChatMessage2(
    @SerialName("conversation_id") val conversationId: String = "",
    @SerialName("store_msg_id") val messageId: String = "",
    @SerialName("local_store_id") val clientMessageId: String? = null,
    @SerialName("msg_type") val type: Int = 0,
    @SerialName("msg_seq") val sequence: Long = 0L,
    @SerialName("msg_time") val timestamp: Long = 0L,
    @SerialName("send_user_id") val senderId: String = "",
    @SerialName("send_user") val sendUser: ChatUser? = null,
    @SerialName("status_code") val status: Int = 0,
    @SerialName("audit_status") val auditStatus: Int = 0,
    @SerialName("flag") val flag: String? = null,
    @SerialName("content") val content: String = "",
    @SerialName("custom_extra") val customExtra: JsonObject? = null,
    @SerialName("recall_msg") val recallMsg: JsonObject? = null,
) {
    /** The message as the reader expects it: custom_extra and recall_msg at the top level. */
    private val fields: JsonElement
        get() = JsonObject(buildMap {
            customExtra?.let { put("custom_extra", it) }
            recallMsg?.let { put("recall_msg", it) }
        })

    val messageType: Int get() = type

    val senderUid: String get() = senderId

    val sender: ChatUser? get() = sendUser ?: MessageFieldReader.getSendUser(fields)

    /** The user a system message is about (quit, renamed, admin change, recall operator). */
    val relatedUser: ChatUser? get() = MessageFieldReader.getUser(fields)

    val operator: ChatUser? get() = relatedUser

    val joinedUser: ChatUser? get() = MessageFieldReader.getInvitee(fields)

    val joinType: Int get() = MessageFieldReader.getJoinType(fields)

    val quitType: Int get() = MessageFieldReader.getLeaveType(fields)

    val groupName: String? get() = MessageFieldReader.getName(fields)

    val adminChangeType: Int get() = MessageFieldReader.getOpType(fields)

    val subType: Int get() = MessageFieldReader.getType(fields)

    /** For a recall event: the id of the recalled message. */
    val targetMessageId: String? get() = MessageFieldReader.getRecallMsgId(fields)

    val fileModel: FileModel? get() = MessageFieldReader.getFile(fields, null)

    val fileList: List<FileModel> get() = MessageFieldReader.getTopLayerFileList(fields, null)
}
