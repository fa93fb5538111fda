/*
 * Encodes the biz, its biz ids, the session ids and the version as JSON, signs a POST on the path
 * with biz_id and req_id in the query, and turns the text answer into a CheckSessionResponse. The
 * result reaches callback through onSuccess as a decoded or locally built response, or through
 * onFailure as a TaskError rewritten into the same response shape. Success is true only for HTTP
 * 200 with server code 0.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import mi.JsonCodec

/**
 * Asks the server which of the local sessions of [bizId] still exist (POST [appKey] + [path],
 * signed on the path). The answer, or a failure as a response with success false, goes to
 * [callback].
 */
class CheckSessionTask(
    private val appKey: String,
    private val path: String,
    private val requestId: String,
    private val version: Int,
    private val bizId: String,
    private val bizIds: List<String>,
    private val sessionIdList: List<String>,
    private val callback: (CheckSessionResponse) -> Unit,
) : QcBaseHttpTask<CheckSessionResponse>() {

    /**
     * The request body; its SerialName keys are the wire names, so renaming the Kotlin properties
     * leaves the request unchanged.
     */
    @Serializable
    private data class Body(
        @SerialName("biz_id") val bizId: String,
        @SerialName("biz_ids") val bizIds: List<String>,
        @SerialName("session_ids") val sessionIds: List<String>,
        val version: Int,
    )

    override suspend fun doRequest(): Result<CheckSessionResponse?> = runCatching {
        val body = JsonCodec.json().encodeToString(Body.serializer(), Body(bizId, bizIds, sessionIdList, version))
        /**
         * The map is mutable because addSignParams adds the common signing parameters to it. That
         * has to happen before the URL is built so those parameters are part of what gets signed.
         */
        val params = mutableMapOf("biz_id" to bizId, "req_id" to requestId)
        CommonParams.addSignParams(params)
        val requestUrl = QcRequestHelper.request(appKey + path, "POST", path, params, body)
        /**
         * The body string that was signed is the one sent, so the signature covers exactly what
         * the server receives. The mapper ignores its third argument.
         */
        _requestStringResponse(true, "net_check_session", requestUrl, body, {
            netClient.getClient().prepareRequest {
                url(requestUrl)
                contentType(ContentType.Application.Json)
                setBody(TextContent(body, ContentType.Application.Json))
                method = HttpMethod.Post
            }.execute()
        }) { response, text, _ ->
            when {
                // The missing body is checked before the status, so a non-200 answer with no text
                // reports -111 rather than its status. A 500 with body "busy" gives code 500 and
                // errMsg "busy".
                text == null -> CheckSessionResponse(code = -111, errMsg = "response body is null", success = false)
                response.status.value != 200 -> CheckSessionResponse(code = response.status.value, errMsg = text, success = false)
                else -> JsonCodec.json().decodeFromString(CheckSessionResponse.serializer(), text).apply {
                    // HTTP 200 alone is not success: an answer of {"code":3} decodes with success
                    // false.
                    success = code == 0
                }
            }
        }
    }

    override fun onSuccess(data: CheckSessionResponse?) {
        // A -222 code marks a request that ended with no result, distinct from -111 for an empty
        // body.
        callback(data ?: CheckSessionResponse(code = -222, errMsg = "result is null", success = false))
    }

    override fun onFailure(error: TaskError) {
        // A TaskError keeps its code and message, so the callback sees the same shape as a server
        // failure.
        callback(CheckSessionResponse(code = error.code, errMsg = error.msg, success = false))
    }
}
