package com.bririlin.qc.net.task.session

import app.account2.AccountServiceImpl
import api.SessionRequestBody
import app.chat.model.ServiceHolder
import app.chat.model.UserIdentity
import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcLogLevel
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.session.model.SessionListResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.parseIsoDurationMillis
import com.bririlin.qc.utils.toUserInfo
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import io.ktor.client.HttpClient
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
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo

open class QuerySessionTask(
    private val spanName: String,
    private val host: String,
    private val path: String,
    private val limit: Int? = null,
    private val enabled: Boolean? = null,
    private val count: Int? = null,
    private val key: String,
    private val fields: List<String>? = null,
    private val sortBy: String? = null,
    private val order: String? = null,
    private val includeDetail: Boolean = false,
    private val debugLog: Boolean = false,
    private val sessionIds: List<String>? = null,
    private val withCount: Boolean = false,
    private val cursor: String? = "cursor",
    private val onResult: (SessionListResponse) -> Unit = {},
    private val sessionId: String? = null,
    private val topicId: String? = null,
    private val pinnedOnly: Boolean? = null,
    private val unreadOnly: Boolean? = null,
    private val includeDeleted: Boolean = false,
    private val isRefresh: Boolean = false,
    private val states: List<String>? = null
) : QcBaseHttpTask<SessionListResponse>() {
    override suspend fun doRequest(): Result<SessionListResponse?> {
        return execute()
    }

    override fun onFailure(error: TaskError) {
        onResult.invoke(SessionListResponse(false, error.code, error.message))
    }

    override fun onSuccess(data: SessionListResponse?) {
        val t = data
        if (t == null) {
            onResult.invoke(SessionListResponse(false, -222, "result is null"))
        } else {
            if (t.code != 0 || t.data == null) {
                onResult.invoke(SessionListResponse(false, t.code, t.message))
            } else {
                onResult.invoke(t)
            }
        }
    }

    private suspend fun execute(): Result<SessionListResponse> {
        return try {
            val session = runSession()
            Result.success(session)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    private suspend fun runSession(): SessionListResponse {
        if (!sessionIds.isNullOrEmpty() && sessionIds.size > 50) {
            return SessionListResponse(
                success = false,
                code = -111,
                message = "too many session ids, only support 50 session query"
            )
        }
        val userInfo = AccountServiceImpl.instance.toUserInfo()
        val body = SessionRequestBody(
            limit = sessionIds?.size ?: count,
            key = key,
            withCount = withCount,
            cursor = cursor,
            order = order,
            pageSize = limit,
            sortBy = sortBy,
            sessionIds = sessionIds?.joinToString(","),
            fields = fields,
            includeDetail = if (includeDetail) 1 else 0,
            debugLog = if (debugLog) 1 else 0,
            searchKey = enabled,
            sessionId = sessionId,
            topicId = topicId,
            pinnedOnly = pinnedOnly,
            unreadOnly = unreadOnly,
            includeDeleted = includeDeleted,
            isRefresh = isRefresh,
            states = states
        )
        val json = JsonCodec.json().encodeToString(SessionRequestBody.serializer(), body)

        val query = mutableMapOf("" to key)
        CommonParams.addSignParams(query)
        val httpUrl = QcRequestHelper.request(
            url = "$host$path",
            method = "POST",
            path = path,
            params = query,
            body = json
        )

        val operation = Clock2.instance()
        val start = operation.currentTimeMillis()

        val callback = ServiceHolder.getService().configOrNull?.callback
        // Without a tracing callback the request is only timed, not reported as a span.
        if (callback == null) {
            val traceInfo = TraceInfo()
            val logLevel: QcLogLevel? = ServiceHolder.getService().configOrNull?.logLevel
            val debug = logLevel?.isDebug() == true
            traceInfo.tags["req_url"] = httpUrl
            traceInfo.tags["retry_index"] = retryCount.toString()
            traceInfo.tags["req_body"] = if (debug) json else truncate(json, 1024)
            // Network failures are reported as retryable.
            val response = try {
                val httpClient = netClient.getClient()
                client(httpUrl, json, httpClient)
            } catch (e: Throwable) {
                traceInfo.success = false
                traceInfo.tags["resp_body"] = e.message
                throw QcRetryException(-999, e.message)
            }
            val responseBody = try {
                response.bodyAsText()
            } catch (e: Throwable) {
                null
            }
            traceInfo.tags["resp_body"] = if (debug) responseBody else truncate(responseBody, 1024)
            traceInfo.tags["resp_status"] = response.status.toString()
            traceInfo.success = response.status.value == 200
            checkStatus(response, json)
            val result = parseResponse(response, responseBody, userInfo)
            val endCost = operation.currentTimeMillis() - start
            FallbackDelegatingLogger.log("profileBlock", "$spanName cost: $endCost")
            return result
        } else {
            val traceId = RequestIdGenerator.index.next().toString()
            val spanHolder = callback.startChatContextSpan(spanName, traceId, null, minutesToMillis(5), null, "")
            val traceInfo = TraceInfo(spanHolder, traceId)

            try {
                FallbackDelegatingLogger.log("profileBlock", "$spanName start")

                val logLevel: QcLogLevel? = ServiceHolder.getService().configOrNull?.logLevel
                val debug = logLevel?.isDebug() == true
                traceInfo.tags["req_url"] = httpUrl
                traceInfo.tags["retry_index"] = retryCount.toString()
                traceInfo.tags["req_body"] = if (debug) json else truncate(json, 1024)

                // Network failures are reported as retryable.
                val response = try {
                    val httpClient = netClient.getClient()
                    client(httpUrl, json, httpClient)
                } catch (e: Throwable) {
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = e.message
                    throw QcRetryException(-999, e.message)
                }
                val responseBody = try {
                    response.bodyAsText()
                } catch (e: Throwable) {
                    null
                }
                traceInfo.tags["resp_body"] = if (debug) responseBody else truncate(responseBody, 1024)
                traceInfo.tags["resp_status"] = response.status.toString()
                traceInfo.success = response.status.value == 200
                checkStatus(response, json)
                return parseResponse(response, responseBody, userInfo)
            } finally {
                val endCost = operation.currentTimeMillis() - start
                FallbackDelegatingLogger.log("profileBlock", "$spanName cost: $endCost")
                callback.endSpan(spanHolder, traceInfo.success, traceInfo.tags)
            }
        }
    }

    suspend fun parseResponse(
        response: HttpResponse?,
        responseBody: String?,
        userInfo: UserIdentity
    ): SessionListResponse {
        return if (responseBody != null && response != null) {
            if (response.status.value != 200) {
                SessionListResponse(
                    success = false,
                    code = response.status.value,
                    message = response.status.description,
                    data = null
                )
            } else {
                val info = JsonCodec.json().decodeFromString(
                    deserializer = SessionListResponse.serializer(),
                    string = responseBody
                )
                info.data?.list?.forEach {
                    it.startTime = it.startTime ?: it.startTimeText?.let { time ->
                        parseIsoDurationMillis(
                            time
                        )
                    }
                    it.endTime = it.endTime ?: it.endTimeText?.let { time ->
                        parseIsoDurationMillis(
                            time
                        )
                    }
                    it.uuid = userInfo.uuid
                }
                info.success = true
                info
            }
        } else {
            SessionListResponse(
                success = false,
                code = -111,
                message = "response body is null",
                data = null
            )
        }
    }

    private fun buildPostStatement(url: String, json: String, httpClient: HttpClient): HttpStatement {
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.url(url)
        val type = ContentType.Application.Json
        requestBuilder.contentType(type)
        requestBuilder.setBody(TextContent((json), contentType = type))
        requestBuilder.method = HttpMethod.Post

        return HttpStatement(builder = requestBuilder, client = httpClient)
    }

    private suspend fun client(
        url: String,
        json: String,
        httpClient: HttpClient
    ): HttpResponse {
        val statement = buildPostStatement(url, json, httpClient)
        return statement.execute()
    }
}
