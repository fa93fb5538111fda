/*
 * Sends a signed JSON POST that syncs session data for one bizId and agentId, and delivers a
 * SyncSessionResponse through onResult. doRequest builds the body and the query parameters, gets
 * the URL from QcRequestHelper, sends it with sendRequest, and then runs checkStatus and
 * parseResponse. Each attempt is timed and tagged in a TraceInfo. When the service config has a
 * callback, the timing is also reported as a span. onSuccess and onFailure turn the outcome into
 * exactly one onResult call, and both set success explicitly.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.session.model.SyncSessionResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import params.UtdidParams
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo
import app.bridge4.RequestIdGenerator

class SyncSessionDataTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val agentId: String?,
    private val onResult: (SyncSessionResponse) -> Unit
) : QcBaseHttpTask<SyncSessionResponse>() {

    /**
     * The whole body runs inside runCatching, so any throw becomes a failed Result and does not
     * propagate. This includes the QcRetryException raised on transport errors.
     */
    override suspend fun doRequest(): Result<SyncSessionResponse> {
        return kotlin.runCatching {
            val reqModel = UtdidParams(
                "utdid2ucid"
            )
            val requestBody = JsonCodec.json().encodeToString(UtdidParams.serializer(), reqModel)
            // A null agentId is sent as an empty string, so the agent_id key is always present in
            // the map.
            val params = mutableMapOf("biz_id" to bizId, "agent_id" to (agentId?:""))

            // This mutates params in place. It must run before QcRequestHelper.request so that the
            // added entries are included when the URL is built.
            CommonParams.addSignParams(params)

            val url = QcRequestHelper.request(host + path, "POST", path, params, requestBody)

            val paaLogger = ServiceHolder.getService().configOrNull?.callback
            // This is true only when a config exists and its log level is debug. Otherwise the
            // request and response bodies are truncated to 1024 characters before tagging.
            val showLog = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
            // Without a callback the trace info is only collected locally; otherwise a span is reported
            if (paaLogger == null) {

                val startTime = Clock2.current().nowMillis()
                val traceInfo = TraceInfo().apply {
                    tags["req_url"] = url
                    tags["retry_index"] = retryCount.toString()
                    tags["req_body"] = if (showLog) {
                        requestBody
                    } else {
                        requestBody.truncate(1024)
                    }
                }
                val response = try {
                    sendRequest(url, requestBody)
                } catch (e: Throwable) {
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = e.message
                    // Any exception from sending is rethrown as QcRetryException with code -999,
                    // carrying the original message.
                    throw QcRetryException(-999, e.message)
                }
                // A failure while reading the body yields null. parseResponse then rejects a null
                // body by throwing.
                val body = kotlin.runCatching { response.bodyAsText() }.getOrNull()
                traceInfo.tags["resp_body"] = if (showLog) {
                    body
                } else {
                    body.truncate(1024)
                }
                traceInfo.tags["resp_status"] = response.status.toString()
                // This flag reflects only HTTP 200. A 200 reply whose JSON code is non-zero still
                // counts as successful here.
                traceInfo.success = response.status.value == 200
                // The trace tags are filled before checkStatus and parsing, so the status and body
                // are recorded even if those steps throw.
                checkStatus(response, requestBody)
                val syncSessionResponse = parseResponse(response, body)
                val endTime = Clock2.current().nowMillis()
                FallbackDelegatingLogger.instance.log("profileBlock", "net_sync_sessions cost: ${endTime - startTime}")
                syncSessionResponse
            } else {
                // The trace key comes from a shared counter, so each attempt, including each
                // retry, gets a fresh key.
                val traceKey = RequestIdGenerator.index.next().toString()
                val startTime = Clock2.current().nowMillis()
                // The span is opened with a five-minute limit converted to milliseconds.
                val span = paaLogger.startChatContextSpan("net_sync_sessions", traceKey, null, 5.minutesToMillis(), null, "wpk_llm_trace")
                val traceInfo = TraceInfo(span, traceKey)
                try {
                    FallbackDelegatingLogger.instance.log("profileBlock", "net_sync_sessions start")
                    traceInfo.tags["req_url"] = url
                    traceInfo.tags["retry_index"] = retryCount.toString()
                    traceInfo.tags["req_body"] = if (showLog) {
                        requestBody
                    } else {
                        requestBody.truncate(1024)
                    }
                    val response = try {
                        sendRequest(url, requestBody)
                    } catch (e: Throwable) {
                        traceInfo.success = false
                        traceInfo.tags["resp_body"] = e.message
                        throw QcRetryException(-999, e.message)
                    }
                    val body = kotlin.runCatching { response.bodyAsText() }.getOrNull()
                    traceInfo.tags["resp_body"] = if (showLog) {
                        body
                    } else {
                        body.truncate(1024)
                    }
                    traceInfo.tags["resp_status"] = response.status.toString()
                    traceInfo.success = response.status.value == 200

                    checkStatus(response, requestBody)
                    parseResponse(response, body)
                } finally {
                    val endTime = Clock2.current().nowMillis()
                    FallbackDelegatingLogger.instance.log("profileBlock", "net_sync_sessions cost: ${endTime - startTime}")
                    paaLogger.endSpan(span, traceInfo.success, traceInfo.tags)
                }
            }
        }
    }

    /**
     * This builds a Ktor POST with the same JSON text as both the declared content type and the
     * body. The client is obtained from netClient on every call.
     */
    private suspend fun sendRequest(url: String, body: String): HttpResponse {
        val client = netClient.getClient()
        val httpRequestBuilder = HttpRequestBuilder()
        httpRequestBuilder.url(url)
        val defaultContentType = ContentType.Application.Json
        httpRequestBuilder.contentType(defaultContentType)
        httpRequestBuilder.setBody(TextContent(body, defaultContentType))
        httpRequestBuilder.method = HttpMethod.Post
        return HttpStatement(httpRequestBuilder, client).execute()
    }

    /**
     * A null error code maps to -1.
     */
    override fun onFailure(error: TaskError) {
        onResult(SyncSessionResponse(success = false, code = error.code ?: -1, msg = error.message))
    }

    /**
     * A null result becomes code -222. A non-zero code is copied into a new failed response. Only
     * code 0 passes the original object on, with success set to true.
     */
    override fun onSuccess(r: SyncSessionResponse?) {
        if (r == null) {
            onResult(SyncSessionResponse(success = false, code = -222, msg = "result is null"))
        } else {
            if (r.code != 0) {
                onResult(SyncSessionResponse(success = false, code = r.code, msg = r.msg))
            } else {
                r.success = true
                onResult(r)
            }
        }
    }

    @Throws(Exception::class)
    suspend fun parseResponse(response: HttpResponse?, body: String?): SyncSessionResponse {
        body ?: throw Exception("response body is null")
        return if (response != null && response.status.value == 200) {
            val syncSessionResponse = JsonCodec.json().decodeFromString(SyncSessionResponse.serializer(), body)
            if (syncSessionResponse.code != 0) {
                SyncSessionResponse(success = false, code = syncSessionResponse.code, msg = body)
            } else {
                syncSessionResponse.apply {
                    success = true
                }
            }
        } else {
            SyncSessionResponse(success = false, code = response?.status?.value ?: -1, msg = body)
        }
    }
}
