/*
 * Sends one feedback POST and turns its outcome into a FeedbackResponse passed to onResult.
 * doRequest encodes the constructor values as a JSON body, builds signed query params, and asks
 * QcRequestHelper for the URL. If a tracing callback is configured, the call runs inside a span
 * that is always closed in finally; otherwise the same tags are gathered into a TraceInfo that is
 * never handed to a tracer. onSuccess and onFailure both end in onResult, so callers see successes
 * and errors through one callback.
 */
package com.bririlin.qc.net.task.msg

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.FeedbackResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

/**
 * Every field is fixed at construction, so each doRequest call encodes the same body; with
 * skipCommonParams true the query map holds only biz_id.
 */
class FeedbackTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val feedbackType: String,
    private val contentId: String? = null,
    private val contentType: String? = null,
    private val contact: String? = null,
    private val feedbackTarget: String = "req",
    private val skipCommonParams: Boolean = false,
    private val onResult: (FeedbackResponse) -> Unit = {}
) : QcBaseHttpTask<FeedbackResponse>() {

    // runCatching wraps the whole body, so QcRetryException, checkStatus errors and JSON decode
    // errors all come back as a failed Result instead of escaping.
    override suspend fun doRequest(): Result<FeedbackResponse?> = runCatching {
        val feedbackParams = FeedbackRequestBody(feedbackTarget, feedbackType, contentId, contentType, contact)
        val body = JsonCodec.json().encodeToString(FeedbackRequestBody.serializer(), feedbackParams)
        val params = mutableMapOf<String, String>()
        params["biz_id"] = bizId
        if (!skipCommonParams) {
            CommonParams.addSignParams(params)
        }
        // host and path are joined by plain concatenation, so exactly one of them must supply the
        // separating slash.
        val url = QcRequestHelper.request(host + path, "POST", path, params, body)
        val tracer = ServiceHolder.getService().configOrNull?.callback
        // The five-minute value is used only as the span timeout in the traced branch.
        val timeout = minutesToMillis(5)

        if (tracer == null) {
            // No tracing service: the request is sent without a span
            val startTime = Clock2.get().nowMillis()
            val traceInfo = TraceInfo()
            // At debug log level the full request and response bodies go into the tags; otherwise
            // they are first passed through truncate with a limit of 1024.
            val paaLoggingDebugger = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
            traceInfo.tags["req_url"] = url
            traceInfo.tags["retry_index"] = retryCount.toString()
            traceInfo.tags["req_body"] =
                if (paaLoggingDebugger) body else truncate(body, 1024)

            // The send gets its own runCatching so a transport failure can be tagged and rethrown
            // as QcRetryException with code -999 before any status check runs.
            val sendResult = runCatching {
                netClient.getClient().prepareRequest(url) {
                    contentType(ContentType.Application.Json)
                    setBody(TextContent(body, ContentType.Application.Json))
                    method = HttpMethod.Post
                }.execute()
            }
            val sendError = sendResult.exceptionOrNull()
            if (sendError != null) {
                traceInfo.success = false
                traceInfo.tags["resp_body"] = sendError.message
                throw QcRetryException(-999, sendError.message)
            }
            val response = sendResult.getOrThrow()

            // A failed body read leaves responseBody null; if checkStatus lets the response
            // through, parseResponse then reports code -111.
            val responseBody = runCatching { response.bodyAsText() }.getOrNull()

            traceInfo.tags["resp_body"] =
                if (paaLoggingDebugger) responseBody else truncate(responseBody, 1024)
            traceInfo.tags["resp_status"] = response.status.toString()
            // This flag reflects only the HTTP status, not the code field inside the parsed JSON.
            traceInfo.success = response.status.value == 200
            checkStatus(response, body)
            val result = parseResponse(response, responseBody)
            FallbackDelegatingLogger.instance.log(
                "profileBlock",
                "net_msg_feedback cost: ${Clock2.get().nowMillis() - startTime}"
            )
            // In this branch the cost is logged only when no exception is thrown earlier.
            result
        } else {
            val startTime = Clock2.get().nowMillis()
            val traceId = RequestIdGenerator.next().toString()
            // The span is started before the try, so finally ends it on every path, including a
            // send error, a checkStatus throw or a decode failure.
            val span = tracer.startChatContextSpan("net_msg_feedback", traceId, null, timeout, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(span, traceId)
            try {
                FallbackDelegatingLogger.instance.log("profileBlock", "net_msg_feedback start")
                val paaLoggingDebugger = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
                traceInfo.tags["req_url"] = url
                traceInfo.tags["retry_index"] = retryCount.toString()
                traceInfo.tags["req_body"] =
                    if (paaLoggingDebugger) body else truncate(body, 1024)

                val sendResult = runCatching {
                    netClient.getClient().prepareRequest(url) {
                        contentType(ContentType.Application.Json)
                        setBody(TextContent(body, ContentType.Application.Json))
                        method = HttpMethod.Post
                    }.execute()
                }
                val sendError = sendResult.exceptionOrNull()
                if (sendError != null) {
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = sendError.message
                    throw QcRetryException(-999, sendError.message)
                }
                val response = sendResult.getOrThrow()

                val responseBody = runCatching { response.bodyAsText() }.getOrNull()

                traceInfo.tags["resp_body"] =
                    if (paaLoggingDebugger) responseBody else truncate(responseBody, 1024)
                traceInfo.tags["resp_status"] = response.status.toString()
                traceInfo.success = response.status.value == 200
                checkStatus(response, body)
                parseResponse(response, responseBody)
            } finally {
                FallbackDelegatingLogger.instance.log(
                    "profileBlock",
                    "net_msg_feedback cost: ${Clock2.get().nowMillis() - startTime}"
                )
                // The span's success value is whatever was last assigned: false after a send
                // error, otherwise true only for HTTP 200.
                tracer.endSpan(span, traceInfo.success, traceInfo.tags)
            }
        }
    }

    override fun onFailure(error: TaskError) {
        // The error's code and message are passed through unchanged, with success set to false.
        onResult(FeedbackResponse(false, error.code, error.message))
    }

    override fun onSuccess(result: FeedbackResponse?) {
        if (result == null) {
            onResult(FeedbackResponse(false, -222, "result is null", null))
            return
        }
        // A body that decodes with code 0 but null data still counts as a failure; this overwrites
        // the true set in parseResponse.
        if (result.code != 0 || result.data == null) {
            result.success = false
            onResult(result)
        } else {
            onResult(result)
        }
    }

    // Checks run in order: a null response or body gives code -111; a non-200 status gives its own
    // code (404 gives 404, "Not Found", raw body); otherwise the body is decoded, and any decode
    // error is thrown to doRequest's runCatching.
    fun parseResponse(response: HttpResponse?, responseBody: String?): FeedbackResponse? {
        // This logs the full body whatever the debug level, unlike the truncated trace tags.
        FallbackDelegatingLogger.instance.log("FeedbackTask", "Response body: $responseBody")

        if (responseBody != null && response != null) {
            if (response.status.value != 200) {
                return FeedbackResponse(false, response.status.value, response.status.description, responseBody)
            }
            val parsed = JsonCodec.json().decodeFromString(FeedbackResponse.serializer(), responseBody)
            parsed.success = true
            return parsed
        } else {
            return FeedbackResponse(false, -111, "response body is null", null)
        }
    }
}
