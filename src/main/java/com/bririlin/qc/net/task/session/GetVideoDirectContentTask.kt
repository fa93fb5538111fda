/*
 * Fetches a video direct-content record with a GET request that carries chid and id as query
 * parameters, and hands the outcome to a callback as a GetVideoDirectResponse. doRequest builds
 * the URL through QcRequestHelper and opens a trace span when the service config supplies a
 * callback. It then sends the request, records the trace tags, checks the status and decodes the
 * body. onSuccess and onFailure each turn an outcome into exactly one onResult call, using
 * negative status codes when there is no usable response.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.kmp.base.utils.Clock
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import codec.JsonCodec
import log.Log
import app.chat.model.ServiceHolder
import app.qc.trace.SpanHolder
import app.qc.trace.TraceInfo

internal class GetVideoDirectContentTask(
    private val host: String,
    private val path: String,
    private val chid: String,
    private val id: String,
    private val onResult: ValueCallback<GetVideoDirectResponse>,
) : QcBaseHttpTask<GetVideoDirectResponse>() {

    override suspend fun doRequest(): Result<GetVideoDirectResponse?> = runCatching {
        val httpUrl = QcRequestHelper.request(
            url = host + path,
            method = "GET",
            path = path,
            params = mutableMapOf<String, String>().apply {
                put("chid", chid)
                put("id", id)
            }
        )
        // Tracing is on only when the service config has a callback. Otherwise no span is opened,
        // and the elapsed time is logged only after a successful parse.
        val profileBlock = ServiceHolder.getService().config?.callback
        val timeout = 5.minutesToMillis()
        var entry: SpanHolder? = null
        var spanId: String? = null
        val beginTime = Clock.getDefault().currentTimeMillis()
        if (profileBlock != null) {
            spanId = RequestIdGenerator.next().toString()
            entry = profileBlock.startChatContextSpan(
                "net_video_direct_content",
                spanId,
                null,
                timeout, null, "wpk_llm_trace")
        }
        // An empty TraceInfo is still created without a profile block, so the tag and success
        // writes below need no null checks.
        val traceInfo = if (profileBlock != null) TraceInfo(entry, spanId) else TraceInfo()
        try {
            if (profileBlock != null) {
                Log.logger.log("profileBlock", "net_video_direct_content start")
            }
            // If the config or log level is missing, this is false, so the response body is
            // shortened before it is stored.
            val logBody = ServiceHolder.getService().config?.logLevel?.isDebug() ?: false
            traceInfo.tags["req_url"] = httpUrl
            traceInfo.tags["retry_index"] = retryCount.toString()
            traceInfo.tags["req_body"] = null
            val response = runCatching {
                val client = netClient.getClient()
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(httpUrl)
                        header("Content-Type", "application/json")
                        method = HttpMethod.Get
                    },
                    client
                ).execute()
            }.getOrElse {
                traceInfo.success = false
                traceInfo.tags["resp_body"] = it.message
                // Any exception while sending marks the trace failed and stores its message. It is
                // rethrown as QcRetryException with -999, and the outer runCatching turns that
                // into a failed Result instead of letting it escape doRequest.
                throw QcRetryException(-999, it.message)
            }
            // If the body cannot be read, the result is null, which parseResponse turns into the
            // -111 response instead of throwing.
            val responseBody = runCatching { response.bodyAsText() }.getOrNull()
            // The full body is only recorded in debug mode
            traceInfo.tags["resp_body"] = if (logBody) responseBody else responseBody.truncate(1024)
            traceInfo.tags["resp_status"] = response.status.toString()
            // Only exactly 200 counts as success for the trace, so any other status, even another
            // 2xx, is recorded as a failure.
            traceInfo.success = (response.status.value == 200)
            checkStatus(response, null)
            val result = parseResponse(response, responseBody)
            if (profileBlock == null) {
                Log.logger.log(
                    "profileBlock",
                    "net_video_direct_content cost: ${Clock.getDefault().currentTimeMillis() - beginTime}"
                )
            }
            result
        } finally {
            // The span is ended in finally, so it closes on both normal return and the retry
            // exception above.
            if (profileBlock != null && entry != null) {
                Log.logger.log(
                    "profileBlock",
                    "net_video_direct_content cost: ${Clock.getDefault().currentTimeMillis() - beginTime}"
                )
                profileBlock.endSpan(entry, traceInfo.success, traceInfo.tags)
            }
        }
    }

    /**
     * Failures go through the same callback as a response that carries the error code and message,
     * so callers only need to inspect status.
     */
    override fun onFailure(error: TaskError) {
        onResult.onReceiveValue(
            GetVideoDirectResponse(
                status = error.code,
                msg = error.message,
            )
        )
    }

    /**
     * A null response becomes -222. A response with a nonzero status or null data is reduced to
     * its status and msg. For example, status 0 with null data is delivered as status 0 with no
     * data. Only status 0 with data is passed through unchanged.
     */
    override fun onSuccess(response: GetVideoDirectResponse?) {
        val res = response
        if (res == null) {
            onResult.onReceiveValue(
                GetVideoDirectResponse(
                    status = -222,
                    msg = "result is null",
                )
            )
        } else if (res.status != 0 || res.data == null) {
            onResult.onReceiveValue(
                GetVideoDirectResponse(
                    status = res.status,
                    msg = res.msg,
                )
            )
        } else {
            onResult.onReceiveValue(res)
        }
    }

    /**
     * The checks run in order: a null body or response gives -111, a non-200 status gives -112
     * with a message such as "404:Not Found", and only then is the body decoded. A decoding error
     * throws into doRequest's runCatching.
     */
    suspend fun parseResponse(response: HttpResponse?, responseBody: String?): GetVideoDirectResponse {
        return if (responseBody == null || response == null) {
            GetVideoDirectResponse(
                -111,
                "-111",
                "response body is null",
                null
            )
        } else if (response.status.value != 200) {
            GetVideoDirectResponse(
                -112,
                "-112",
                "${response.status.value}:${response.status.description}",
                null
            )
        } else {
            JsonCodec.json().decodeFromString(GetVideoDirectResponse.serializer(), responseBody)
        }
    }
}
