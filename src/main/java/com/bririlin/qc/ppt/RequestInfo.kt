package com.bririlin.qc.ppt

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of a PPT parse request: the biz asking, the request whose report is turned into a
 * PPT, the parse type, the report content, and the id of this parse request.
 */
@Serializable
data class RequestInfo(
    @SerialName("biz_id")
    val bizId: String,
    @SerialName("request_id")
    val requestId: String,
    val type: Int,
    val content: String,
    @SerialName("req_id")
    val reqId: String,
) {
    /** The report parsed is the answer of [requestId], so that id names the file. */
    fun fileId(): String = requestId

    /** Both ids, for the trace: the answer's request and this parse request. */
    fun requestIds(): String = "$requestId,$reqId"
}
