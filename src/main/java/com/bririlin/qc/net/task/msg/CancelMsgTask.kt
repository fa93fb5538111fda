/*
 * Cancels a chat message over HTTP and reports the outcome through the onResult callback as a
 * MsgCancelResponse. doRequest serializes the cancel request, signs the query parameters and
 * builds the final URL, then calls sendRequest. When a tracing callback is configured, that call
 * runs inside a span; otherwise it is only timed. sendRequest posts the JSON body, records request
 * and response details in a TraceInfo, checks the status and parses the body. onSuccess and
 * onFailure each turn the outcome into exactly one onResult call.
 */
package com.bririlin.qc.net.task.msg

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.MsgCancelResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType

import mi.JsonCodec

import app.log.FallbackDelegatingLogger

import app.bridge4.RequestIdGenerator

import app.chat.model.ServiceHolder

import app.qc.trace.TraceInfo

import zo.MsgCancelRequest

class CancelMsgTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val sessionId: String,
    private val reqId: String,
    private val timestamp: Long,
    private val messageId: String?,
    private val from: String?,
    private val to: String?,
    private val onResult: (MsgCancelResponse) -> Unit,
    private val deviceId: String?,
) : QcBaseHttpTask<MsgCancelResponse>() {

    override suspend fun doRequest(): Result<MsgCancelResponse?> {
        // runCatching turns any exception into a failed Result for the base task. This includes
        // the QcRetryException from sendRequest and decoding errors from parseResponse.
        return runCatching {
            val msgBodyString = JsonCodec.json().encodeToString(
                MsgCancelRequest.serializer(),
                MsgCancelRequest(reqId, sessionId, timestamp, from, to, null, messageId, deviceId)
            )
            val url = host + path
            // addSignParams adds to this same mutable map, so it must run before the map is handed
            // to QcRequestHelper.
            val params = mutableMapOf("biz_id" to bizId)

            CommonParams.addSignParams(params)
            val finalUrl = QcRequestHelper.request(url, "POST", path, params, msgBodyString)
            val tracing = ServiceHolder.getService().configOrNull
                ?.callback
            // 5 minutes converts to 300000 ms and is passed as the span expiry.
            val expireTime = 5.minutesToMillis()
            if (tracing == null) {
                // Without a tracing service only the cost is logged
                val startTimestamp = Clock2.instance().currentTimeMillis()
                // This TraceInfo has no span, so the tags sendRequest writes into it are collected
                // but never reported.
                val traceInfo = TraceInfo()
                val result = sendRequest(finalUrl, msgBodyString, traceInfo)
                val cost =
                    "net_cancel_msg cost: ${Clock2.instance().currentTimeMillis() - startTimestamp}"
                FallbackDelegatingLogger.instance.log("profileBlock", cost)
                result
            } else {
                val startTimestamp = Clock2.instance().currentTimeMillis()
                val spanId = RequestIdGenerator.index.generate().toString()
                val span = tracing.startChatContextSpan(
                    "net_cancel_msg",
                    spanId,
                    null,
                    expireTime, null, "wpk_llm_trace")
                val traceInfo = TraceInfo(span = span, spanId = spanId)
                // The finally block logs the cost and ends the span even when sendRequest throws.
                // Without it, a failed request would leave the span open.
                try {
                    FallbackDelegatingLogger.instance.log("profileBlock", "net_cancel_msg start")
                    sendRequest(finalUrl, msgBodyString, traceInfo)
                } finally {
                    val cost =
                        "net_cancel_msg cost: ${Clock2.instance().currentTimeMillis() - startTimestamp}"
                    FallbackDelegatingLogger.instance.log("profileBlock", cost)
                    tracing.endSpan(span, traceInfo.success, traceInfo.tags)
                }
            }
        }
    }

    private suspend fun sendRequest(
        finalUrl: String,
        msgBodyString: String,
        traceInfo: TraceInfo
    ): MsgCancelResponse? {
        // This is true only when the config, its logLevel and isDebug() all say so. In every other
        // case, bodies in the tags are truncated to 1024 characters.
        val isDebug = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true

        traceInfo.tags["req_url"] = finalUrl
        // retryCount comes from the base task and marks which attempt this trace belongs to.
        traceInfo.tags["retry_index"] = retryCount.toString()
        traceInfo.tags["req_body"] = if (isDebug) msgBodyString else truncate(msgBodyString, 1024)

        val response: HttpResponse = runCatching {
            netClient.getClient().post(finalUrl) {
                contentType(ContentType.Application.Json)
                setBody(
                    TextContent(msgBodyString, ContentType.Application.Json)
                )
            }
        }.getOrElse { e ->
            traceInfo.success = false
            traceInfo.tags["resp_body"] = e.message
            // Transport errors are marked failed in the trace, then rethrown as a QcRetryException
            // with code -999.
            throw QcRetryException(-999, e.message)
        }
        // If reading the body fails, it becomes null, and parseResponse then yields the -111
        // response.
        val responseBody = runCatching { response.bodyAsText() }.getOrNull()
        traceInfo.tags["resp_body"] = if (isDebug) responseBody else truncate(responseBody, 1024)
        traceInfo.tags["resp_status"] = response.status.toString()
        // Only status 200 counts as success, so a 201 is traced as a failure.
        traceInfo.success = response.status.value == 200
        checkStatus(response, msgBodyString)

        return parseResponse(response, responseBody)
    }

    /**
     * A null result maps to code -222. A non-zero server status maps to -1 and forwards the
     * server's code and message. Anything else passes through unchanged.
     */
    override fun onSuccess(result: MsgCancelResponse?) {
        when {
            result == null -> onResult(
                MsgCancelResponse(false, -222, "result is null", null)
            )

            result.status != 0 -> onResult(
                MsgCancelResponse(false, -1, result.code, result.message)
            )

            else -> onResult(result)
        }
    }

    /**
     * The numeric error code is converted to a string and passed on with the error message.
     */
    override fun onFailure(error: TaskError) {
        onResult(
            MsgCancelResponse(
                false,
                -1,
                error.code.toString(),
                error.message,
            )
        )
    }

    /**
     * A non-200 status with a body gives a failed response built from the status. For example, a
     * 404 yields (false, 404, its description, raw body). On 200 the body is decoded and success
     * is forced to true.
     */
    fun parseResponse(
        response: HttpResponse?,
        responseBody: String?
    ): MsgCancelResponse? {
        return if (responseBody != null && response != null) {
            if (response.status.value != 200) {
                MsgCancelResponse(
                    false,
                    response.status.value,
                    response.status.description,
                    responseBody
                )
            } else {
                val result = JsonCodec.json().decodeFromString(MsgCancelResponse.serializer(), responseBody)
                result.success = true
                result
            }
        } else {
            // This case is reached when either the response or the body is null.
            MsgCancelResponse(false, -111, "response body is null", null)
        }
    }

}
