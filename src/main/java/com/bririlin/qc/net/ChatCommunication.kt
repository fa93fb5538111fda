package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The communication block of a chat answer: the server's result id for the request, the
 * disconnect signal and agent type, the stream's sequence and cursor, and the switches that move
 * a request from the SSE stream to polling. The first three are also what a local record keeps,
 * hence the positional order of the constructor.
 */
@Serializable
data class ChatCommunication(
    @SerialName("res_id")
    val communicationResId: Long? = null,
    @SerialName("disconnect")
    val disconnectionSignal: Long? = null,
    @SerialName("agent_type")
    val agentType: String? = null,
    @SerialName("chat_id")
    val chatId: String? = null,
    @SerialName("seq_id")
    val seqId: Long? = null,
    val cursor: String? = null,
    @SerialName("switch_polling")
    val switchPolling: Long? = null,
    @SerialName("no_switch")
    val noSwitch: Long? = null,
    @SerialName("polling_type")
    val pollingType: Long? = null,
    @SerialName("polling_status")
    val pollingStatus: Long? = null,
    @SerialName("polling_config")
    val pollingConfig: Map<String, String>? = null,
    @SerialName("is_async")
    val isAsync: Int? = null,
    @SerialName("async_card")
    val asyncCard: Long? = null,
    @SerialName("result_id")
    val resultId: String? = null,
    @SerialName("result_timestamp")
    val resultTimestamp: Long? = null,
    @SerialName("end_timestamp")
    val endTimestamp: Long? = null,
) {
    /** The server's result id, under its short name. */
    val resId: Long?
        get() = communicationResId

    /** The disconnect signal, under its short name. */
    val disconnect: Long?
        get() = disconnectionSignal
}
