package com.bririlin.qc.net.task.msg

import com.bririlin.qc.net.ChatCommunication
import com.bririlin.qc.net.ChatMessage
import kotlinx.serialization.Serializable

/**
 * The answer to asking the server for one request's answer as it stands: the server's code and
 * message and the answer. [success] is set by the task when the code is 0 and there is data.
 */
@Serializable
data class MsgDetailResponse(
    val success: Boolean = false,
    val code: Int = 0,
    val message: String? = null,
    val data: Data? = null,
) {
    /**
     * The answer of the request: its service event ("message" while it still streams,
     * "complete" once done), its communication block and its messages; its biz action and the
     * error code and message of an answer that failed.
     */
    @Serializable
    data class Data(
        val event: String? = null,
        val communication: ChatCommunication? = null,
        val messages: List<ChatMessage>? = null,
        val action: String? = null,
        val code: String? = null,
        val message: String? = null,
    )
}
