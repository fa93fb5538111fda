package zo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of cancelling a request's answer (CancelMsgTask): the request and its session, when
 * it was sent, the sender and receiver, the message to stop and the device asking. [extra] is
 * sent empty by the task.
 */
@Serializable
data class MsgCancelRequest(
    @SerialName("req_id") val reqId: String,
    @SerialName("session_id") val sessionId: String,
    val timestamp: Long,
    val from: String? = null,
    val to: String? = null,
    val extra: String? = null,
    @SerialName("message_id") val messageId: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
)
