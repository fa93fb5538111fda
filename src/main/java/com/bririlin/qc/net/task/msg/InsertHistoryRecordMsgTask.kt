/*
 * Serializes a chat request and response, with session and request identifiers, into JSON and
 * posts it to host plus path, with biz_id and, unless skipped, signing parameters in the query.
 * doRequest builds the body and URL, then runs executeInsert either with plain timing or, when the
 * service config has a callback, inside a span. That span is always ended with the success flag
 * and tags that executeInsert writes into a shared TraceInfo. The onSuccess and onFailure
 * overrides turn every outcome into one InsertHistoryRecordResponse passed to onResult.
 */
package com.bririlin.qc.net.task.msg

import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ReportChatResponse
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException

/**
 * 上报数据
 */
class InsertHistoryRecordMsgTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val sessionId: String,
    private val reqId: String,
    private val request: ChatRequest,
    private val response: ReportChatResponse,
    source: String,
    private val debugMode: Boolean = true,
    private val extra: String?,
    private val onResult: (InsertHistoryRecordResponse) -> Unit = {},
    private val skipCommonParams: Boolean = false,
) : QcBaseHttpTask<InsertHistoryRecordResponse>() {
    override suspend fun doRequest(): Result<InsertHistoryRecordResponse?> {
        // Any exception thrown inside becomes a failed Result for the caller, including the
        // QcRetryException from executeInsert and JSON decode errors from parseResponse.
        return runCatching {
            // This one string is signed, posted as the body and recorded in the trace tags, so all
            // three see the same text.
            val bodyJson = JsonCodec.json().encodeToString(
                InsertHistoryRequestBody.serializer(),
                InsertHistoryRequestBody(
                    bizId = bizId,
                    sessionId = sessionId,
                    reqId = reqId,
                    request = request,
                    response = response,
                    debugMode = debugMode,
                    extra = extra
                )
            )
            val queryMap = mutableMapOf<String, String>().apply {
                put("biz_id", bizId)
            }
            // skipCommonParams only drops the signing parameters; biz_id is always in the query.
            if (!skipCommonParams) {
                CommonParams.addSignParams(queryMap)
            }
            // The string returned here is the URL that gets posted and recorded as req_url.
            val requestUrl = QcRequestHelper.request(
                url = host + path,
                method = "POST",
                path = path,
                params = queryMap,
                body = bodyJson
            )
            val clientConfig = ServiceHolder.getService().configOrNull
            val callback = clientConfig?.callback

            // Five minutes, used only as the span's timeout argument; the HTTP call itself is not
            // given this limit.
            val timeout = minutesToMillis(5)

            // Without a callback the TraceInfo tags are filled but never reported. The cost is
            // logged only when executeInsert returns, since this branch has no finally.
            if (callback == null) {
                val start = Clock2.get().currentTimeMillis()
                val traceInfo = TraceInfo()
                val res = executeInsert(requestUrl, bodyJson, traceInfo)

                val end = Clock2.get().currentTimeMillis()
                FallbackDelegatingLogger.d(
                    "profileBlock", "net_insert_msg cost: " + (end - start)
                )
                res
            } else {
                val start = Clock2.get().currentTimeMillis()
                val spanId = RequestIdGenerator.next().toString()
                val span = callback.startChatContextSpan(
                    "net_insert_msg",
                    spanId,
                    null,
                    timeout, null, "wpk_llm_trace")

                val traceInfo = TraceInfo(span = span, spanId = spanId)
                // The finally block ends the span even when executeInsert throws, so a failed post
                // is reported with the success = false its catch blocks set.
                try {
                    FallbackDelegatingLogger.d("profileBlock", "net_insert_msg start")
                    executeInsert(requestUrl, bodyJson, traceInfo)
                } finally {
                    val end = Clock2.get().currentTimeMillis()
                    FallbackDelegatingLogger.d(
                        "profileBlock", "net_insert_msg cost: " + (end - start)
                    )
                    callback.endSpan(span, traceInfo.success, traceInfo.tags)
                }
            }
        }
    }

    /**
     * Posts the body, records request/response details into [traceInfo] and parses the result.
     */
    private suspend fun executeInsert(
        requestUrl: String,
        bodyJson: String,
        traceInfo: TraceInfo
    ): InsertHistoryRecordResponse? {
        // True only when a config exists and its log level is debug; otherwise bodies in the tags
        // go through truncate(1024).
        val isDebug = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true

        traceInfo.tags["req_url"] = requestUrl
        // retryCount comes from the base task and tags the attempt this trace belongs to.
        traceInfo.tags["retry_index"] = retryCount.toString()
        traceInfo.tags["req_body"] =
            if (isDebug) bodyJson else bodyJson.truncate(1024)

        val httpResponse = try {
            val httpClient: HttpClient =
                netClient.getClient()
            httpClient.post(requestUrl) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(bodyJson, ContentType.Application.Json))
            }
        } catch (e: CancellationException) {
            traceInfo.success = false
            throw e
        } catch (e: Throwable) {
            traceInfo.success = false
            traceInfo.tags["resp_body"] = e.message
            // Every other transport failure becomes a QcRetryException with code -999 and the
            // original message.
            throw QcRetryException(-999, e.message)
        }

        // A failed body read gives null here, which parseResponse turns into code -111.
        val textData = runCatching { httpResponse.bodyAsText() }.getOrNull()

        traceInfo.tags["resp_body"] =
            if (isDebug) textData else textData.truncate(1024)
        traceInfo.tags["resp_status"] = httpResponse.status.toString()
        // This flag reflects only the HTTP status, not the business code checked later in
        // onSuccess.
        traceInfo.success = httpResponse.status.value == 200
        // The tags are filled before this check, so the trace records the response even if
        // checkStatus throws.
        checkStatus(httpResponse, bodyJson)
        return parseResponse(httpResponse, textData)
    }

    override fun onFailure(error: TaskError) {
        // The task error's code and message carry over into a failed response.
        val res = InsertHistoryRecordResponse(success = false, code = error.code, msg = error.msg)
        onResult(res)
    }

    override fun onSuccess(data: InsertHistoryRecordResponse?) {
        val resp: InsertHistoryRecordResponse? = data
        if (resp == null) {
            // A null result is reported as code -222.
            onResult(InsertHistoryRecordResponse(success = false, code = -222, msg = "result is null"))
        } else {
            // Only business code 0 counts as success. A missing or nonzero code, e.g. 5, yields
            // success = false with code 5 and the server's msg.
            if (resp.code == null || resp.code != 0) {
                val res =
                    InsertHistoryRecordResponse(success = false, code = resp.code, msg = resp.msg)
                onResult(res)
            } else {
                onResult(resp)
            }
        }
    }

    fun parseResponse(
        httpResponse: HttpResponse?, textData: String?
    ): InsertHistoryRecordResponse? {
        if (textData == null || httpResponse == null) {
            return InsertHistoryRecordResponse(success = false, code = -111, msg = "response body is null")
        } else {
            val statusCode = httpResponse.status.value
            if (statusCode != 200) {
                // For example, a 502 status returns code 502 with the raw body text as msg.
                return InsertHistoryRecordResponse(success = false, code = statusCode, msg = textData)
            } else {
                val r = JsonCodec.json().decodeFromString(InsertHistoryRecordResponse.serializer(), textData)
                // success is set true for any decoded 200 body whatever its code; onSuccess
                // decides on the code afterwards.
                r.success = true
                return r
            }
        }
    }

}
