/*
 * Builds and sends a POST that searches session history, then reports every outcome to onResult as
 * a SearchHistoryResponse. doRequest serializes the request and signs the URL with common params.
 * When a tracer is configured, it wraps sendRequest in a span whose success flag and attributes
 * sendRequest fills in through the shared TraceInfo. sendRequest posts the body, records request
 * and response details, and hands the raw response to parseResponse. onSuccess and onFailure turn
 * results and errors into responses, using codes -222 for a null result and -333 for a missing
 * error code.
 */
package com.bririlin.qc.net.task.session

import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.session.model.SearchHistoryResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.chat.model.ServiceHolder
import app.bridge4.RequestIdGenerator as IdGenerator
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import logging.LogLevel
import app.log.FallbackDelegatingLogger
import request.SearchHistoryRequest
import app.qc.trace.TraceInfo

/**
 * 网络请求：搜索会话历史。
 */
class SearchHistoryTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val bizIds: List<String>,
    private val query: String,
    private val limit: Int,
    private val source: String?,
    private val filterTags: List<String>?,
    private val onResult: (SearchHistoryResponse) -> Unit,
) : QcBaseHttpTask<SearchHistoryResponse>() {

    /**
     * Any throwable from serialization, signing or the request is caught at the end and returned
     * as Result.failure rather than rethrown.
     */
    override suspend fun doRequest(): Result<SearchHistoryResponse> {
        try {
            val json = JsonCodec.json()
            val reqBodyStr = json.encodeToString(
                SearchHistoryRequest.serializer(),
                SearchHistoryRequest(bizIds, query, limit, source, filterTags)
            )

            val url = "$host$path"
            // The sign params are added into this mutable map in place before it is passed to
            // QcRequestHelper.request.
            val commonParams = mutableMapOf(
                "biz_ids" to bizId,
            )
            CommonParams.addSignParams(commonParams)
            val reqUrl = QcRequestHelper.request(url, "POST", path, commonParams, reqBodyStr)

            val tracer = ServiceHolder.getService().configOrNull?.callback
            // Five minutes becomes 300000 ms, passed as the span timeout.
            val timeout = minutesToMillis(5)

            // Without a tracer the request runs untraced and only its cost is logged
            if (tracer == null) {
                val reqStartTime = Clock2.getInstance().currentTimeMillis()
                val result = sendRequest(TraceInfo(), reqUrl, reqBodyStr)
                FallbackDelegatingLogger.log(
                    LogLevel.INFO,
                    "profileBlock",
                    "net_search_history cost: ${Clock2.getInstance().currentTimeMillis() - reqStartTime}"
                )
                return Result.success(result)
            }

            val reqStartTime = Clock2.getInstance().currentTimeMillis()
            val traceId = IdGenerator.generate().toString()
            val span = tracer.startChatContextSpan("net_search_history", traceId, null, timeout, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(span, traceId)
            // The finally block logs the elapsed time and closes the span even when sendRequest
            // throws, so the span records whatever success flag and attributes were set before the
            // failure.
            val result = try {
                FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "net_search_history start")
                sendRequest(traceInfo, reqUrl, reqBodyStr)
            } finally {
                FallbackDelegatingLogger.log(
                    LogLevel.INFO,
                    "profileBlock",
                    "net_search_history cost: ${Clock2.getInstance().currentTimeMillis() - reqStartTime}"
                )
                tracer.endSpan(span, traceInfo.success, traceInfo.attributes)
            }
            return Result.success(result)
        } catch (throwable: Throwable) {
            return Result.failure(throwable)
        }
    }

    private suspend fun sendRequest(traceInfo: TraceInfo, reqUrl: String, reqBodyStr: String): SearchHistoryResponse {
        // Debug log level keeps the full request and response bodies in the trace attributes;
        // otherwise each one is cut down with truncate(1024).
        val loggerMode = ServiceHolder.getService().getConfigOrNull()?.logLevel?.isDebug() == true
        traceInfo.attributes["req_url"] = reqUrl
        traceInfo.attributes["retry_index"] = retryCount.toString()
        traceInfo.attributes["req_body"] = if (loggerMode) reqBodyStr else reqBodyStr.truncate(1024)

        // A transport failure marks the trace unsuccessful, stores the exception message as the
        // response body and is rethrown as QcRetryException with code -999.
        val httpResponse: HttpResponse = runCatching {
            netClient.getClient().post(reqUrl) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(reqBodyStr, ContentType.Application.Json))
            }
        }.getOrElse { throwable ->
            traceInfo.success = false
            traceInfo.attributes["resp_body"] = throwable.message
            throw QcRetryException(-999, throwable.message)
        }

        // An unreadable body becomes null instead of failing, and parseResponse then answers with
        // code -111.
        val httpResponseBody = runCatching { httpResponse.bodyAsText() }.getOrNull()
        traceInfo.attributes["resp_body"] = if (loggerMode) httpResponseBody else httpResponseBody.truncate(1024)
        traceInfo.attributes["resp_status"] = httpResponse.status.toString()
        // The trace counts only status 200 as success; this is set before checkStatus runs, so the
        // span carries it even if that call throws.
        traceInfo.success = httpResponse.status.value == 200
        checkStatus(httpResponse, reqBodyStr)

        return parseResponse(httpResponse, httpResponseBody)
    }

    override fun onFailure(error: TaskError) {
        // A missing code falls back to -333 and a missing message to an empty string, so onResult
        // always gets a failed response.
        val code = error.code ?: -333
        val msg = error.msg ?: ""
        onResult(
            SearchHistoryResponse(code = code, msg = msg, success = false, data = null)
        )
    }

    override fun onSuccess(result: SearchHistoryResponse?) {
        if (result == null) {
            onResult(
                SearchHistoryResponse(
                    code = -222,
                    msg = "result is null",
                    success = false,
                    data = null
                )
            )
        } else {
            onResult(result)
        }
    }

    /**
     * Either argument being null yields code -111. A non-200 status yields the status value as
     * code with the raw body as msg, for example 404 with the error page text. Otherwise the body
     * is decoded.
     */
    suspend fun parseResponse(response: HttpResponse?, responseStr: String?): SearchHistoryResponse {
        if (null == responseStr || null == response) {
            return SearchHistoryResponse(
                code = -111,
                msg = "response body is null",
                success = false,
                data = null
            )
        }

        if (response.status.value != HttpStatusCode.OK.value) {
            return SearchHistoryResponse(
                code = response.status.value,
                msg = responseStr,
                success = false,
                data = null
            )
        }

        val baseResponse = JsonCodec.json().decodeFromString(SearchHistoryResponse.serializer(), responseStr)
        // Only a decoded code of exactly 0 counts as success. A null or nonzero code returns a
        // copy with success false that keeps the decoded code, msg and data.
        return if (baseResponse.code != null && baseResponse.code == 0) {
            baseResponse.success = true
            baseResponse
        } else {
            SearchHistoryResponse(
                code = baseResponse.code,
                msg = baseResponse.msg,
                success = false,
                data = baseResponse.data
            )
        }
    }
}
