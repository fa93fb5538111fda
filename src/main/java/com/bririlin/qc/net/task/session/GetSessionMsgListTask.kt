/*
 * Fetches one page of a session's message list with an HTTP GET and hands the decoded result to
 * the caller's callbacks. doRequest builds the query parameters, sends the request either plainly
 * or inside a tracer span when one is configured, and passes the body text to parseResponse.
 * parseResponse maps a missing body or a non-200 status to a response carrying an error code, and
 * otherwise decodes the JSON and fills missing timestamps. The base task then routes the Result to
 * onSuccess or onFailure, and onSuccess sends any non-zero code or null data to onErrorCallback.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.SessionMsgListResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.parseIsoDurationMillis
import com.bririlin.qc.utils.truncate
import app.chat.model.ServiceHolder
import app.errors.ErrorLogger
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.util.toMap
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo

class GetSessionMsgListTask(
    private val host: String,
    private val path: String,
    private val sessionId: String,
    private val page: Int?,
    private val pageSize: Int,
    private val forward:Boolean = false,
    private val pos:String? = null,
    private val includePos:Boolean = false,
    private val bizId:String,
    private val skipCommonParams: Boolean = false,
    private val fetchSessionResource:Boolean = false,
    private val onResult: (SessionMsgListResponse) -> Unit = {},
    private val onErrorCallback: (TaskError) -> Unit = {}
) : QcBaseHttpTask<SessionMsgListResponse>() {

    // The outer runCatching turns every exception thrown below, including the QcRetryException
    // raised on a failed send, into a failed Result instead of letting it escape.
    override suspend fun doRequest(): Result<SessionMsgListResponse> = runCatching {
        val params = mutableMapOf(
            "session_id" to sessionId,
            "page_size" to pageSize.toString(),
            "return_response_messages" to "true",
            "event_filter" to "all",
            "biz_id" to bizId,
            "forward" to forward.toString(),
            "include_pos" to includePos.toString()
        )

        // fetch_session_resource is only sent when requested; when false the key is left out
        // rather than sent as "false".
        if(fetchSessionResource){
            params["fetch_session_resource"] = "true"
        }

        val requestUrl  = host + path
        // Optional parameters are added only when present, so pos "abc" with page 2 adds pos=abc
        // and page=2, while null values send neither key.
        pos?.let {
            params["pos"] = it
        }

        page?.let {
            params["page"] = it.toString()
        }
        // Signing parameters are added after all request parameters are in the map, so every key
        // added above is part of the map passed on to the signer.
        if (!skipCommonParams) {
            CommonParams.addSignParams(params)
        }

        val reqUrl = QcRequestHelper.request(requestUrl, "GET", path, params)
        val stageName = "net_session_msg_list"
        val tracer = ServiceHolder.getService().configOrNull?.callback
        // Five minutes, passed only to the span started in the traced branch.
        val timeout = minutesToMillis(5)

        // Without a tracer only the cost is logged; with one the request runs inside a span
        if (tracer == null) {
            val startTime = Clock2.get().now()
            val traceInfo = TraceInfo()
            val debugLog = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
            traceInfo.tags["req_url"] = reqUrl
            traceInfo.tags["retry_index"] = retryCount.toString()
            // The request is a GET, so there is no body to record.
            traceInfo.tags["req_body"] = null

            val httpResponse = runCatching {
                netClient.getClient().prepareGet(reqUrl) {
                    header(HttpHeaders.ContentType, "application/json")
                }.execute()
            }.getOrElse {
                traceInfo.success = false
                traceInfo.tags["resp_body"] = it.message
                throw QcRetryException(-999, it.message)
            }
            // A body that cannot be read becomes null, which parseResponse turns into the -111
            // error response.
            val responseText = runCatching { httpResponse.bodyAsText() }.getOrNull()
            // The full body is kept only when the configured log level is debug; otherwise it is
            // passed through truncate with a limit of 1024.
            traceInfo.tags["resp_body"] = if (debugLog) responseText else responseText.truncate(1024)
            traceInfo.tags["resp_status"] = httpResponse.status.toString()
            // Success for tracing means exactly status 200; any other status, including other 2xx
            // codes, is recorded as a failure.
            traceInfo.success = httpResponse.status.value == 200
            checkStatus(httpResponse, null)
            val result = parseResponse(httpResponse, responseText)

            FallbackDelegatingLogger.log("profileBlock", "$stageName cost: ${Clock2.get().now() - startTime}")
            result
        } else {
            val startTime = Clock2.get().now()
            val traceId = RequestIdGenerator.generate().toString()
            val span = tracer.startChatContextSpan(stageName, traceId, null, timeout, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(span, traceId)
            try {
                FallbackDelegatingLogger.log("profileBlock", "$stageName start")
                val debugLog = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
                traceInfo.tags["req_url"] = reqUrl
                traceInfo.tags["retry_index"] = retryCount.toString()
                traceInfo.tags["req_body"] = null

                val httpResponse = runCatching {
                    netClient.getClient().prepareGet(reqUrl) {
                        header(HttpHeaders.ContentType, "application/json")
                    }.execute()
                }.getOrElse {
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = it.message
                    throw QcRetryException(-999, it.message)
                }
                val responseText = runCatching { httpResponse.bodyAsText() }.getOrNull()
                traceInfo.tags["resp_body"] = if (debugLog) responseText else responseText.truncate(1024)
                traceInfo.tags["resp_status"] = httpResponse.status.toString()
                traceInfo.success = httpResponse.status.value == 200
                checkStatus(httpResponse, null)
                parseResponse(httpResponse, responseText)
            } finally {
                FallbackDelegatingLogger.log("profileBlock", "$stageName cost: ${Clock2.get().now() - startTime}")
                tracer.endSpan(span, traceInfo.success, traceInfo.tags)
            }
        }
    }

    override fun onSuccess(response: SessionMsgListResponse?) {
        val resp = response

        // A null response is reported as error -222.
        if (resp == null) {
            onErrorCallback(TaskError(-222, "result is null"))
            return
        }

        // A response counts as usable only with code 0 and non-null data; a non-200 status from
        // parseResponse lands here, e.g. a 404 yields TaskError(404, "Not Found").
        if (resp.code != 0 || resp.data == null) {
            onErrorCallback(TaskError(resp.code, resp.msg))
            return
        }

        onResult(resp)
    }

    override fun onFailure(error: TaskError) {
        onErrorCallback(error)
    }

    suspend fun parseResponse(httpResponse: HttpResponse?, responseText: String?): SessionMsgListResponse {
        // Returns an error response with code -111 rather than throwing, so onSuccess reports it
        // through onErrorCallback.
        if (responseText == null || httpResponse == null) {
            return SessionMsgListResponse(-111, "response body is null", null, emptyMap())
        }
        // Non-200 responses are not decoded; their status code and description become the response
        // code and message, with data null and the HTTP headers attached.
        if (httpResponse.status.value != 200) {
            return SessionMsgListResponse(
                httpResponse.status.value,
                httpResponse.status.description,
                null,
                httpResponse.headers.toMap()
            )
        }

        val response = JsonCodec.json().decodeFromString(SessionMsgListResponse.serializer(), responseText)

        // Each message missing createAt or updateAt gets it from the matching createTime or
        // updateTime string when that is non-empty; if both are missing, an error is logged and
        // the message is kept unchanged.
        response.data?.list?.forEach { msg ->
            if (msg.createAt == null) {
                if (!msg.createTime.isNullOrEmpty()) {
                    msg.createAt = msg.createTime.parseIsoDurationMillis()
                } else {
                   ErrorLogger.INSTANCE.onError("createAt and createTime is null", null)
                }
            }
            if (msg.updateAt == null) {
                if (!msg.updateTime.isNullOrEmpty()) {
                    msg.updateAt = msg.updateTime.parseIsoDurationMillis()
                } else {
                    ErrorLogger.INSTANCE.onError("updateAt and updateTime is null", null)
                }
            }
        }

        // The HTTP headers are attached after decoding, replacing whatever headers value the JSON
        // decode produced.
        response.headers = httpResponse.headers.toMap()

        return response
    }

}
