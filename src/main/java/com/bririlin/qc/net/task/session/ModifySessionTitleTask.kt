/*
 * Sends a POST request that changes a session's title and hands the outcome to the onResult
 * callback. doRequest serialises the request body, puts biz_id into a parameter map that
 * CommonParams.addSignParams and QcRequestHelper use to build the final URL, and runs the call
 * through netClient. When the service config has a callback, the call is wrapped in a trace span.
 * parseResponse turns the HTTP reply into a ModifySessionTitleResponse, and the onSuccess and
 * onFailure overrides map results and errors to that same type.
 */
package com.bririlin.qc.net.task.session

import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.log.FallbackDelegatingLogger
import logging.LogLevel
import app.chat.model.ServiceHolder
import app.qc.trace.SpanHolder
import app.qc.trace.TraceInfo

class ModifySessionTitleTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val sessionId: String,
    private val title: String,
    private val onResult: (ModifySessionTitleResponse) -> Unit
) : QcBaseHttpTask<ModifySessionTitleResponse>() {

    /**
     * runCatching turns every exception thrown below into a failed Result. That includes
     * QcRetryException, JSON decode errors and anything thrown by checkStatus.
     */
    override suspend fun doRequest(): Result<ModifySessionTitleResponse> = runCatching {
        val request = ModifySessionTitleRequestBody(
            bizId = bizId,
            sessionId = sessionId,
            title = title
        )
        val json = JsonCodec.json().encodeToString(request)

        val map = mutableMapOf<String, String>().apply {
            this["biz_id"] = bizId
        }
        // The map already holds biz_id when it is passed to addSignParams, and only then is it
        // given to QcRequestHelper.
        CommonParams.addSignParams(map)

        val statement = host + path
        // The returned value is used as the full URL for the request and as the req_url trace tag,
        // so host + path is only an input to the helper.
        val requestUrl = QcRequestHelper.request(
            url = statement,
            method = "POST",
            path = path,
            params = map,
            body = json
        )

        val cb = ServiceHolder.getService().getConfigOrNull()?.callback
        val spanTimeout = minutesToMillis(5)

        val curMillis = Clock2.instance().now()
        // A span is only opened when a tracing callback is configured
        val span: SpanHolder?
        val traceInfo: TraceInfo
        if (cb != null) {
            val spanId = RequestIdGenerator.next()
            span = cb.startChatContextSpan(
                "net_modify_session_title", spanId, null, spanTimeout, null, "wpk_llm_trace"
            )
            // Without a callback, the default TraceInfo still gathers tags, but no span is ended
            // with them.
            traceInfo = TraceInfo(span, spanId)
        } else {
            span = null
            traceInfo = TraceInfo()
        }

        // The finally block ends the span even when the request, checkStatus or parsing throws, so
        // an opened span is always closed.
        try {
            if (cb != null) {
                FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "net_modify_session_title start")
            }
            val logLevel = ServiceHolder.getService().getConfigOrNull()?.logLevel
            val isDebug = logLevel?.isDebug() == true

            traceInfo.tags["req_url"] = requestUrl
            traceInfo.tags["retry_index"] = "$retryCount"
            // Outside debug logging, the body stored in the trace is cut with truncate(1024).
            traceInfo.tags["req_body"] = if (isDebug) json else json.truncate(1024)

            val response = runCatching {
                val client = netClient.getClient()

                client.prepareRequest {
                    url(requestUrl)
                    contentType(ContentType.Application.Json)
                    setBody(TextContent(json, ContentType.Application.Json))
                    method = HttpMethod.Post
                }.execute()
            }.getOrElse { e ->
                traceInfo.isSuccess = false
                traceInfo.tags["resp_body"] = e.message

                // A transport failure has no HTTP status, so it is reported as QcRetryException
                // with code -999 and the exception message.
                throw QcRetryException(-999, e.message)
            }
            // If reading the body fails, the result is null, and parseResponse then returns code
            // -111.
            val result = runCatching { response.bodyAsText() }.getOrNull()

            traceInfo.tags["resp_body"] = if (isDebug) result else result.truncate(1024)
            traceInfo.tags["resp_status"] = "${response.status}"
            // Only status 200 counts as success, so a 204 marks the trace as failed.
            traceInfo.isSuccess = response.status.value == 200
            // checkStatus runs after the status and body tags are recorded, so the trace keeps
            // them even if it throws.
            checkStatus(response, json)

            val parsed = parseResponse(response, result)
            // When there is no callback, the cost is logged only on this successful path. With a
            // callback, the finally block logs it instead.
            if (cb == null) {
                val costTime = Clock2.instance().now() - curMillis
                FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "net_modify_session_title cost: $costTime")
            }
            parsed
        } finally {
            if (cb != null) {
                val costTime = Clock2.instance().now() - curMillis
                FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "net_modify_session_title cost: $costTime")
                cb.endSpan(span!!, traceInfo.isSuccess, traceInfo.tags)
            }
        }
    }

    override fun onSuccess(result: ModifySessionTitleResponse?) {
        if (result == null) {
            // A null result is still reported to the caller, as a failure with code -222.
            onResult(ModifySessionTitleResponse(code = -222, msg = "result is null", success = false, data = null))

            return
        }
        onResult(result)
    }

    override fun onFailure(error: TaskError) {
        onResult(
            ModifySessionTitleResponse(
                code = error.code ?: -333,
                msg = error.message ?: "",
                success = false,
                data = null
            )
        )
    }

    suspend fun parseResponse(response: HttpResponse?, body: String?): ModifySessionTitleResponse {
        if (body == null || response == null) {
            return ModifySessionTitleResponse(code = -111, msg = "response body is null", success = false, data = null)
        }
        // A reply that is not 200 keeps its status as the code and the raw body as msg. For
        // example, a 500 reply with body "oops" gives code 500 and msg "oops".
        if (response.status.value != 200) {
            return ModifySessionTitleResponse(code = response.status.value, msg = body, success = false, data = null)
        }

        val response = JsonCodec.json().decodeFromString<ModifySessionTitleResponse>(body)

        // Only code 0 counts as success. A missing or nonzero code gives success = false but keeps
        // msg and data.
        return if (response.code == null || response.code != 0) {
            ModifySessionTitleResponse(
                code = response.code, msg = response.msg, success = false, data = response.data
            )
        } else {
            // The decoded object is changed in place and returned, so success must be mutable on
            // the response type.
            response.apply {
                success = true
            }
        }
    }
}
