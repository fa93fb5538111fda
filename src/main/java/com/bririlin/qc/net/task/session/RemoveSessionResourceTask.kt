/*
 * Removes a resource from a session on the server by POSTing a JSON body holding the session id to
 * a URL built by QcRequestHelper from host, path, biz_id and sign parameters. doRequest encodes
 * the body, builds the URL, then runs the local send function, inside a tracer span when a tracer
 * callback is configured and bare otherwise. send fills the TraceInfo tags and success flag, and
 * hands the response to parseResponse, which maps it to a CommonResponse. onSuccess and onFailure
 * reduce the outcome to one Boolean for onResult.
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
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import logging.LogLevel
import logging.Logger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

class RemoveSessionResourceTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val sessionId: String,
    private val onResult: (isSuccess: Boolean) -> Unit,
) : QcBaseHttpTask<CommonResponse>(1) {

    /**
     * A non-200 status gives success=false with the status code and description. A 200 body is
     * decoded, and success is true only when its code is 0, so code 3 gives false. A null response
     * or body gives code -111.
     */
    private fun parseResponse(httpResponse: HttpResponse?, bodyText: String?): CommonResponse {
        Logger.log(LogLevel.DEBUG, "RemoveSessionResourceTask", "Response body: $bodyText")
        if (bodyText != null && httpResponse != null) {
            if (httpResponse.status.value != 200) {
                return CommonResponse(
                    success = false,
                    code = httpResponse.status.value,
                    msg = httpResponse.status.description
                )
            }
            val response = JsonCodec.json().decodeFromString(CommonResponse.serializer(), bodyText)
            // success is recomputed from code, replacing whatever the body decoded into it.
            response.success = response.code == 0
            return response
        }
        return CommonResponse(
            success = false,
            code = -111,
            msg = "response body is null"
        )
    }

    /**
     * runCatching turns any throw, including the QcRetryException from send, into a failed Result.
     */
    override suspend fun doRequest(): Result<CommonResponse> = runCatching {
        val body = RemoveSessionResourceRequestBody(sessionId = sessionId).let { markdownConfig ->
            JsonCodec.json().encodeToString(RemoveSessionResourceRequestBody.serializer(), markdownConfig)
        }
        val url = host + path
        val params = mutableMapOf(
            "biz_id" to bizId,
        ).also {
            // addSignParams changes this map in place before it is passed to the helper.
            CommonParams.addSignParams(it)
        }

        val requestUrl = QcRequestHelper.request(
            url = url,
            method = "POST",
            path = path,
            params = params,
            body = body
        )

        // Sends the request and records request/response details in the trace tags.
        suspend fun send(traceInfo: TraceInfo): CommonResponse {
            // Debug log level keeps the full bodies, otherwise they are truncated.
            val isDebug = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
            traceInfo.tags["req_url"] = requestUrl
            traceInfo.tags["retry_index"] = retryCount.toString()
            traceInfo.tags["req_body"] = if (isDebug) body else body.truncate(1024)

            // On a network failure, the trace is marked failed, the message is stored as
            // resp_body, and the error is rethrown as QcRetryException with -999.
            val httpResponse = try {
                netClient.getClient().post {
                    url(requestUrl)
                    contentType(ContentType.Application.Json)
                    setBody(TextContent(body, ContentType.Application.Json))
                }
            } catch (e: Throwable) {
                traceInfo.success = false
                traceInfo.tags["resp_body"] = e.message
                throw QcRetryException(-999, e.message)
            }

            // If reading the body fails it becomes null, which parseResponse turns into the -111
            // result.
            var respBody = runCatching { httpResponse.bodyAsText() }.getOrNull()
            traceInfo.tags["resp_body"] = if (isDebug) respBody else respBody.truncate(1024)
            traceInfo.tags["resp_status"] = httpResponse.status.toString()
            // Trace success and tags are set before checkStatus runs.
            traceInfo.success = httpResponse.status.value == 200
            checkStatus(httpResponse, body)

            return parseResponse(httpResponse, respBody)
        }

        val blockName = "net_session_remove_resource"
        val tracer = ServiceHolder.getService().configOrNull?.callback
        val timeout = 5.minutesToMillis()
        // With no tracer callback, only the elapsed time is logged, and the collected tags are not
        // reported anywhere.
        if (tracer == null) {
            val startTime = Clock2.instance.now()
            val traceInfo = TraceInfo()
            val response = send(traceInfo)
            Logger.log(LogLevel.DEBUG, "profileBlock", "$blockName cost: ${Clock2.instance.now() - startTime}")
            response
        } else {
            val startTime = Clock2.instance.now()
            val traceId = RequestIdGenerator.generate().toString()
            // The span is given a five-minute timeout and a fresh trace id, which TraceInfo also
            // carries.
            val span = tracer.startChatContextSpan(blockName, traceId, null, timeout, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(span, traceId)
            try {
                Logger.log(LogLevel.DEBUG, "profileBlock", "$blockName start")
                send(traceInfo)
            } finally {
                // The span is closed whether the request succeeded or not.
                Logger.log(LogLevel.DEBUG, "profileBlock", "$blockName cost: ${Clock2.instance.now() - startTime}")
                tracer.endSpan(span, traceInfo.success, traceInfo.tags)
            }
        }
    }

    override fun onFailure(error: TaskError) {
        onResult(false)
    }

    /**
     * A null result counts as failure, the same as onFailure.
     */
    override fun onSuccess(result: CommonResponse?) {
        if (result == null) {
            onResult(false)
        } else {
            onResult(result.success)
        }
    }
}
