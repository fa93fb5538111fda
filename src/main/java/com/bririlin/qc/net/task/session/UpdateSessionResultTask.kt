/*
 * Sends a signed JSON POST with a session result for one biz_id and turns the reply into a
 * CommonResponse delivered through onResult. doRequest builds the URL with QcRequestHelper, then
 * either sends directly or, when the service config has a trace callback, wraps the send in a
 * span. sendAndParse fills that span's success flag and tags through a shared TraceInfo. Send
 * failures become QcRetryException, while non-200 statuses and nonzero codes are mapped to failed
 * responses by onSuccess and onFailure.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.model.CommonResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

internal class UpdateSessionResultTask(
    private val host: String,
    private val path: String,
    private val addCommonParams: Boolean = false,
    private val bizId: String,
    private val fromType: String,
    private val bodyJson: String,
    private val onResult: (CommonResponse) -> Unit = {},
) : QcBaseHttpTask<CommonResponse>() {
    override suspend fun doRequest(): Result<CommonResponse> = runCatching {
        val queryParams = mutableMapOf("biz_id" to bizId)
        // Sign parameters are added only when addCommonParams is false.
        if (addCommonParams.not()) {
            CommonParams.addSignParams(queryParams)
        }
        val requestUrl = QcRequestHelper.request(
            host + path,
            "POST",
            path,
            queryParams,
            body = bodyJson,
        )
        val tag = "net_update_session_info"
        val callback = ServiceHolder.getService().configOrNull?.callback
        val enableLog = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
        // Without a trace callback the request is sent without a span.
        if (callback == null) {
            val start = Clock2.instance().nowMillis()
            val res = sendAndParse(requestUrl, TraceInfo(), enableLog)
            logCost(tag, start)
            return@runCatching res
        }
        // The span opened below is given a five-minute timeout.
        val timeout = minutesToMillis(5)
        val start = Clock2.instance().nowMillis()
        // The same id is passed to the span and stored in TraceInfo, so span and tags refer to one
        // request.
        val traceId = RequestIdGenerator.index.current().toString()
        val trace = callback.startChatContextSpan(tag, traceId, null, timeout, null, "wpk_llm_trace")
        val traceInfo = TraceInfo(trace, traceId)
        // The finally block logs the cost and closes the span even when sendAndParse throws, and
        // the span then carries the success=false set in its catch.
        try {
            FallbackDelegatingLogger.i("profileBlock", "${tag} start")
            sendAndParse(requestUrl, traceInfo, enableLog)
        } finally {
            logCost(tag, start)
            callback.endSpan(trace, traceInfo.success, traceInfo.tags)
        }
    }

    override fun onFailure(error: TaskError) {
        // A TaskError without a code is reported as -333.
        onResult(
            CommonResponse(success = false, code = error.code ?: -333, msg = error.message)
        )
    }

    override fun onSuccess(result: CommonResponse?) {
        // A null result is reported as a failure with code -222 instead of being passed on.
        val commonResult: CommonResponse = result ?: run {
            onResult(CommonResponse(success = false, code = -222, msg = "result is null"))
            return
        }
        // Only code 0 forwards the parsed object unchanged. Any other code is re-wrapped with
        // success=false, so a body decoded with success=true and code 5 reaches onResult as
        // success=false, code 5.
        if (commonResult.code == 0) onResult(commonResult)
        else onResult(
            CommonResponse(
                success = false,
                code = commonResult.code,
                msg = commonResult.msg,
            )
        )
    }

    private suspend fun sendAndParse(
        requestUrl: String,
        traceInfo: TraceInfo,
        enableLog: Boolean,
    ): CommonResponse {
        with(traceInfo) {
            tags["req_url"] = requestUrl
            tags["retry_index"] = retryCount.toString()
            // With debug logging the full body is tagged; otherwise it is cut to 1024 characters.
            tags["req_body"] = if (enableLog) bodyJson else bodyJson.truncate(1024)
            val response = try {
                sendRequest(requestUrl)
            } catch (e: Throwable) {
                success = false
                tags["resp_body"] = e.message
                // Any error from sending marks the span failed and is rethrown as QcRetryException
                // with code -999.
                throw QcRetryException(-999, e.message)
            }
            // A failed body read becomes null, which parseResponse reports as code -111.
            val body = runCatching { response.bodyAsText() }.getOrNull()
            tags["resp_body"] = if (enableLog) body else body.truncate(1024)
            tags["resp_status"] = response.status.toString()
            // Success is set before checkStatus, so the span already reflects the HTTP status
            // whatever checkStatus does.
            success = response.status.value == 200
            checkStatus(response, bodyJson)
            // from_type is tagged only when checkStatus returns normally.
            tags["from_type"] = fromType
            return parseResponse(response, body)
        }
    }

    private suspend fun sendRequest(requestUrl: String): HttpResponse {
        return netClient
            .getClient()
            .post(requestUrl) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(bodyJson, ContentType.Application.Json))
            }
    }

    suspend fun parseResponse(response: HttpResponse?, body: String?): CommonResponse {
        body ?: return CommonResponse(success = false, code = -111, msg = "response body is null")
        response ?: return CommonResponse(success = false, code = -111, msg = "response body is null")
        // For a non-200 status such as 503, the status becomes the code and the raw body becomes
        // msg.
        if (response.status.value != 200) {
            return CommonResponse(success = false, code = response.status.value, msg = body)
        }
        // A decoded body is marked success=true. Its code is checked later in onSuccess, and a
        // decode error propagates to doRequest's runCatching.
        return JsonCodec.json().decodeFromString(CommonResponse.serializer(), body).apply { success = true }
    }

    private fun logCost(tag: String, start: Long) {
        // Logs the elapsed milliseconds since start.
        FallbackDelegatingLogger.i("profileBlock", "$tag cost: ${Clock2.instance().nowMillis() - start}")
    }
}
