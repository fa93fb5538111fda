/*
 * Fetches one page of topics for a session by POSTing a JSON body to a signed URL and passes the
 * outcome to the callback. doRequest wraps executeRequest in a Result. executeRequest builds the
 * body and URL, then either just times the call or wraps it in a tracing span. sendRequest posts,
 * writes tags onto the shared TraceInfo and parses the reply. onSuccess and onFailure each turn
 * their input into a TopicListResponse for the callback.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.TopicListResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import ids.RandomId
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.qa.BizKey
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

class GetTopicListTask(
    private val host: String,
    private val path: String,
    private val biz: BizKey,
    private val category: String?,
    private val sessionId: String,
    private val pageSize: Int,
    private val callback: (TopicListResponse) -> Unit
) : QcBaseHttpTask<TopicListResponse>() {
    /**
     * Any throwable from executeRequest, including QcRetryException, becomes a failed Result
     * instead of propagating.
     */
    override suspend fun doRequest(): Result<TopicListResponse> {
        return try {
            val result = executeRequest()
            Result.success(result)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    private suspend fun executeRequest(): TopicListResponse {
        val tag = "net_topic_list"
        val request = TopicListRequest(
            biz.bizId,
            biz.bizName,
            sessionId,
            category,
            pageSize
        )
        val requestBody = JsonCodec.json().encodeToString(TopicListRequest.serializer(), request).toString()
        // Only biz_id is set here; the map then goes to CommonParams.addSignParams before it is
        // used to build the request URL.
        val params = mutableMapOf("biz_id" to biz.bizId).apply { CommonParams.addSignParams(this) }
        val requestUrl = QcRequestHelper.request(host + path, "POST", path, params, requestBody)
        val tracer = ServiceHolder.getService().configOrNull?.callback
        // Five minutes in milliseconds; used only as the span timeout, not as a limit on the HTTP
        // call.
        val timeoutMillis = 5.minutesToMillis()
        // Without a tracer, an empty TraceInfo is still created so sendRequest has somewhere to
        // write tags. The cost is logged only when the call returns normally, because this branch
        // has no finally block.
        if (tracer == null) {
            val startTime = Clock2.instance().now()
            val traceInfo = TraceInfo()
            val result = sendRequest(traceInfo, requestUrl, requestBody)
            FallbackDelegatingLogger.log("profileBlock", "$tag cost: ${Clock2.instance().now() - startTime}")
            return result
        }
        val startTime = Clock2.instance().now()
        val traceId = RandomId.next().toString()
        val span = tracer.startChatContextSpan(tag, traceId, null, timeoutMillis, null, "wpk_llm_trace")
        val traceInfo = TraceInfo(span, traceId)
        // The span is finished and the cost logged even when the request fails.
        try {
            FallbackDelegatingLogger.log("profileBlock", "$tag start")
            return sendRequest(traceInfo, requestUrl, requestBody)
        } finally {
            FallbackDelegatingLogger.log("profileBlock", "$tag cost: ${Clock2.instance().now() - startTime}")
            tracer.endSpan(span, traceInfo.success, traceInfo.tags)
        }
    }

    private suspend fun sendRequest(
        traceInfo: TraceInfo,
        requestUrl: String,
        requestBody: String
    ): TopicListResponse {
        val isDebug = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
        traceInfo.tags["req_url"] = requestUrl
        traceInfo.tags["retry_index"] = this.retryCount.toString()
        // The request body is deliberately stored as a null tag, while the URL and retry index are
        // recorded.
        traceInfo.tags["req_body"] = null
        // On a transport failure the trace is marked failed and the exception message is kept as
        // resp_body. The error is then rethrown as QcRetryException with code -999.
        val response: HttpResponse = runCatching {
            netClient.getClient().post(requestUrl) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(requestBody, ContentType.Application.Json))
            }
        }.getOrElse { th ->
            traceInfo.success = false
            traceInfo.tags["resp_body"] = th.message
            throw QcRetryException(-999, th.message)
        }
        // A body that cannot be read becomes null. If checkStatus returns, parseResponse then
        // reports code -111.
        val bodyStr = runCatching {
            response.bodyAsText()
        }.getOrNull()
        // Outside debug logging, the body stored in the tag is cut to 1024 characters.
        traceInfo.tags["resp_body"] = if (isDebug) bodyStr else bodyStr.truncate(1024)
        traceInfo.tags["resp_status"] = response.status.toString()
        // Only status 200 counts as success, so a 204 is traced as a failure.
        traceInfo.success = response.status.value == 200
        checkStatus(response, null)
        return parseResponse(response, bodyStr)
    }

    /**
     * The error's code and message are forwarded in a failed response with no data.
     */
    override fun onFailure(error: TaskError) {
        callback(
            TopicListResponse(false, error.code, error.message, null)
        )
    }

    override fun onSuccess(t: TopicListResponse?) {
        // A null result becomes a failed response with code -111.
        callback(t ?: TopicListResponse(false, -111, "result is null", null))
    }

    /**
     * Only a 200 with a body is decoded, and a decode error propagates to the caller. Any other
     * status, such as 404, yields TopicListResponse(false, 404, its description, null).
     */
    fun parseResponse(response: HttpResponse?, body: String?): TopicListResponse {
        return if (body == null || response == null) {
            TopicListResponse(false, -111, "response body is null", null)
        } else {
            if (response.status.value == 200) {
                JsonCodec.json().decodeFromString(TopicListResponse.serializer(), body)
            } else {
                TopicListResponse(false, response.status.value, response.status.description, null)
            }
        }
    }
}
