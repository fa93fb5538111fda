/*
 * Builds a signed GET request for one message's detail, runs it through the shared HTTP client,
 * and turns the reply into a MsgDetailResponse. When a tracing callback is configured, the request
 * runs inside a trace span that records the URL, retry index, status and body, and the span is
 * closed in a finally block. The base task then calls onSuccess or onFailure, and each of them
 * hands a response to the caller's onResult, so failures also arrive as a MsgDetailResponse with
 * success false.
 */
package com.bririlin.qc.net.task.msg

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

class GetMsgDetailTask(
    private val host: String,
    private val path: String,
    private val sessionId: String,
    private val reqId: String,
    private val bizId: String,
    private val applyFilter: Boolean = false,
    private val onResult: (MsgDetailResponse) -> Unit = {},
) : QcBaseHttpTask<MsgDetailResponse>() {
    // Everything runs inside runCatching, so a thrown QcRetryException or any other exception
    // becomes a failed Result rather than escaping doRequest.
    override suspend fun doRequest(): Result<MsgDetailResponse> = runCatching {
        val params = mutableMapOf(
            "req_id" to reqId,
            "session_id" to sessionId,
            "biz_id" to bizId,
            "event_filter" to "all",
        ).also { dst ->
            if (!applyFilter) CommonParams.addSignParams(dst)
        }

        val url = QcRequestHelper.request(host + path, "GET", path, params)

        // A missing config or callback selects the untraced branch below; both branches issue the
        // same request and parse it the same way.
        val tracer = ServiceHolder.getService().configOrNull?.callback
        val tracerTimeout = 5.minutesToMillis()

        if (tracer != null) {
            // trace log
            val netStart = Clock2.current().nowMillis()
            val traceKey = RequestIdGenerator.generate().toString()
            // The span is opened before the try block, so the finally block can always close it
            // with the success flag and tags gathered so far.
            val traceId = tracer.startChatContextSpan("net_msg_detail", traceKey, null, tracerTimeout, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(traceId, traceKey)

            try {
                FallbackDelegatingLogger.log("profileBlock", "net_msg_detail start")
                val logLevel = ServiceHolder.getService().configOrNull?.logLevel
                val isDebug = logLevel?.isDebug() == true

                traceInfo.tags["req_url"] = url
                traceInfo.tags["retry_index"] = "$retryCount"
                traceInfo.tags["req_body"] = null
                // request
                val response = runCatching {
                    netClient.getClient().get(url)
                }.getOrElse { cause ->
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = cause.message
                    // A transport failure is marked with code -999, and its message is kept as the
                    // trace's response body.
                    throw QcRetryException(-999, cause.message)
                }

                // a failed body read leaves the body null
                val body = runCatching { response.bodyAsText() }.getOrNull()
                // Outside debug logging, the recorded body is cut to 1024 characters.
                traceInfo.tags["resp_body"] = if (isDebug) body else body.truncate(1024)
                traceInfo.tags["resp_status"] = "${response.status}"
                // The trace counts only HTTP 200 as success, whatever the decoded body says.
                traceInfo.success = response.status.value == 200
                checkStatus(response, null)
                // As the last expression of the try block, this parsed response becomes the value
                // of the traced branch.
                parseResponse(response, body)
            } finally {
                // Running in finally, the cost is logged even when the request throws.
                val netCost = Clock2.current().nowMillis() - netStart
                FallbackDelegatingLogger.log("profileBlock", "net_msg_detail cost: $netCost")

                tracer.endSpan(traceId, traceInfo.success, traceInfo.tags)
            }
        } else {
            // trace log
            val netStart = Clock2.current().nowMillis()

            val traceInfo = TraceInfo()
            val logLevel = ServiceHolder.getService().configOrNull?.logLevel
            val isDebug = logLevel?.isDebug() == true

            traceInfo.tags["req_url"] = url
            traceInfo.tags["retry_index"] = "$retryCount"
            traceInfo.tags["req_body"] = null
            // request
            val response = runCatching {
                netClient.getClient().get(url)
            }.getOrElse { cause ->
                traceInfo.success = false
                traceInfo.tags["resp_body"] = cause.message
                throw QcRetryException(-999, cause.message)
            }

            // a failed body read leaves the body null
            val body = runCatching { response.bodyAsText() }.getOrNull()
            traceInfo.tags["resp_body"] = if (isDebug) body else body.truncate(1024)
            traceInfo.tags["resp_status"] = "${response.status}"
            traceInfo.success = response.status.value == 200
            checkStatus(response, null)
            val result = parseResponse(response, body)

            // Unlike the traced branch, this cost line is skipped when the request or status check
            // throws.
            val netCost = Clock2.current().nowMillis() - netStart
            FallbackDelegatingLogger.log("profileBlock", "net_msg_detail cost: $netCost")
            result
        }
    }

    override fun onSuccess(resp: MsgDetailResponse?) {
        // A null success payload is still reported to onResult, as a failure with code -222.
        onResult.invoke(resp ?: MsgDetailResponse(success = false, code = -222, message = "result is null"))
    }

    override fun onFailure(err: TaskError) {
        // The TaskError's value and description become the failure's code and message.
        onResult.invoke(
            MsgDetailResponse(
                success = false,
                code = err.value,
                message = err.description
            )
        )
    }

    suspend fun parseResponse(response: HttpResponse?, body: String?): MsgDetailResponse {
        FallbackDelegatingLogger.log("KMP-Chat", "msg detail response body: $body")

        // A null body, for example after a failed body read, gives code -111 before the status is
        // checked.
        if (body == null || response == null) {
            return MsgDetailResponse(
                success = false,
                code = -111,
                message = "response body is null",
                data = null,
            )
        }
        // A non-200 reply gives the HTTP status code and its description instead of decoding the
        // body.
        if (response.status.value != 200) {
            return MsgDetailResponse(
                success = false,
                code = response.status.value,
                message = response.status.description,
                data = null,
            )
        }

        val ret = JsonCodec.get().decodeFromString(MsgDetailResponse.serializer(), body)
        // success is set to true only when the decoded code is 0 and data is present; any other
        // decoded reply is returned unchanged.
        if (ret.code == 0 && ret.data != null) {
            return ret.copy(success = true)
        }
        return ret
    }
}
