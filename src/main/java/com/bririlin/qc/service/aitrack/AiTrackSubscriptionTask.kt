/*
 * Posts one JSON request built from the caller's parameter map and turns the outcome into an
 * ErrorHandler passed to onResult. doRequest builds the body and the signed URL, then sends the
 * request, either only timed or inside a trace span. Request and response details are recorded in
 * a TraceInfo. checkStatus is called before parseResponse decodes a 200 body. A transport
 * exception is rethrown as QcRetryException with code -999, and onFailure wraps a TaskError's code
 * and message in an ErrorHandler.
 */
package com.bririlin.qc.service.aitrack

import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import logging.LogLevel
import logging.Logger
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo
import trace.TraceLogger
import app.bridge4.RequestIdGenerator

/**
 * The param map may supply messages (a JSON array string), request_type, session_id and req_id.
 * bizId is sent both as prod_id in the body and as biz_id in the query parameters.
 */
class AiTrackSubscriptionTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val chid: String,
    private val param: Map<String, String>,
    private val onResult: ((ErrorHandler) -> Unit)
) : QcBaseHttpTask<ErrorHandler>() {

    override suspend fun doRequest(): Result<ErrorHandler> {
        // Any exception thrown inside, including the QcRetryException raised below and JSON
        // decoding errors from parseResponse, becomes a failed Result rather than escaping.
        return runCatching {
            val messagesJson =
                try {
                    // If the key is missing, the text is not JSON, or it parses to something other
                    // than an array, messages is sent as an empty array. For example, "{}" makes
                    // jsonArray throw, and the catch supplies the empty array.
                    param["messages"]?.let { JsonCodec.json.parseToJsonElement(it).jsonArray } ?: buildJsonArray { }
                } catch (e: Exception) {
                    buildJsonArray { }
                }

            val jsonBody =
                JsonCodec.json.encodeToString(
                    JsonObject.serializer(),
                    buildJsonObject {
                        // request_type defaults to "refresh" when the caller does not provide it.
                        put("request_type", param["request_type"] ?: "refresh")
                        put("session_id", param["session_id"] ?: "")
                        put("req_id", param["req_id"] ?: "")
                        put("prod_id", bizId)
                        put("messages", messagesJson)
                    }
                )

            TraceLogger.log("QcAiTrackService", "start fetchiTrackListFromRemote")

            val url = host + path

            val requestParams = mutableMapOf<String, String>()
            requestParams["biz_id"] = bizId
            requestParams["chid"] = chid
            CommonParams.addSignParams(requestParams)

            // The URL returned here, not the plain url, is the one posted. The same jsonBody
            // string passed in is the one sent as the request body.
            val realRequestUrl = QcRequestHelper.request(url, "POST", path, requestParams, jsonBody)

            TraceLogger.log("QcAiTrackService", "start fetchiTrackListFromRemote")

            val spanId = "net_get_ai_track"
            val traceReporter = ServiceHolder.getService().config?.callback
            // Only the span branch uses this timeout, passing five minutes in milliseconds to
            // startChatContextSpan.
            val timeoutMillis = minutesToMillis(5)

            // Without a trace reporter the request is only timed; with one it runs inside a span that is always closed.
            if (traceReporter == null) {
                val startTime = Clock.instance().currentTimeMillis()
                val traceInfo = TraceInfo()

                val isDebug = ServiceHolder.getService().config?.logLevel?.isDebug() == true
                traceInfo.tags["req_url"] = realRequestUrl
                traceInfo.tags["retry_index"] = retryCount.toString()
                // The full body is kept only at debug log level. Otherwise it is truncated to 1024
                // characters to keep trace tags small.
                traceInfo.tags["req_body"] = if (isDebug) jsonBody else jsonBody.truncate(1024)

                // A send failure marks the trace as failed and stores the exception message as
                // resp_body. It is then rethrown as QcRetryException with code -999.
                val response = runCatching {
                    netClient.getClient().preparePost(realRequestUrl) {
                        contentType(ContentType.Application.Json)
                        setBody(TextContent(jsonBody, ContentType.Application.Json))
                    }.execute()
                }.getOrElse { e ->
                    traceInfo.success = false
                    traceInfo.tags["resp_body"] = e.message
                    throw QcRetryException(-999, e.message)
                }

                // Reading the body is guarded, so a read failure leaves a null resp_body tag
                // instead of aborting before the status is recorded.
                val responseBody = runCatching { response.bodyAsText() }.getOrNull()
                traceInfo.tags["resp_body"] = if (isDebug) responseBody else responseBody.truncate(1024)
                traceInfo.tags["resp_status"] = response.status.toString()
                // Only exactly 200 counts as success. A 204 or any other status is recorded as a
                // failure.
                traceInfo.success = response.status.value == 200
                // checkStatus runs before parsing, so if it throws, parseResponse is skipped and
                // doRequest's Result fails.
                checkStatus(response, jsonBody)

                val result = parseResponse(response)

                // In this branch the cost is logged only on the normal path. An exception thrown
                // above skips this log.
                val cost = Clock.instance().currentTimeMillis() - startTime
                Logger.log(LogLevel.DEBUG, "profileBlock", "$spanId cost: $cost")
                result
            } else {
                val startTime = Clock.instance().currentTimeMillis()
                // One generated key identifies the span and is also stored as the TraceInfo
                // spanId.
                val spanKey = RequestIdGenerator.generate().toString()
                val span = traceReporter.startChatContextSpan(spanId, spanKey, null, timeoutMillis, null, "wpk_llm_trace")
                val traceInfo = TraceInfo(span = span, spanId = spanKey)
                try {
                    TraceLogger.log("profileBlock", "$spanId start")

                    val isDebug = ServiceHolder.getService().config?.logLevel?.isDebug() == true
                    traceInfo.tags["req_url"] = realRequestUrl
                    traceInfo.tags["retry_index"] = retryCount.toString()
                    traceInfo.tags["req_body"] = if (isDebug) jsonBody else jsonBody.truncate(1024)

                    val response = runCatching {
                        netClient.getClient().preparePost(realRequestUrl) {
                            contentType(ContentType.Application.Json)
                            setBody(TextContent(jsonBody, ContentType.Application.Json))
                        }.execute()
                    }.getOrElse { e ->
                        traceInfo.success = false
                        traceInfo.tags["resp_body"] = e.message
                        throw QcRetryException(-999, e.message)
                    }

                    val responseBody = runCatching { response.bodyAsText() }.getOrNull()
                    traceInfo.tags["resp_body"] = if (isDebug) responseBody else responseBody.truncate(1024)
                    traceInfo.tags["resp_status"] = response.status.toString()
                    traceInfo.success = response.status.value == 200
                    checkStatus(response, jsonBody)

                    parseResponse(response)
                } finally {
                    val cost = Clock.instance().currentTimeMillis() - startTime
                    Logger.log(LogLevel.DEBUG, "profileBlock", "$spanId cost: $cost")
                    // Because this runs in finally, the span is ended on every exit path. A
                    // transport error reports success=false with the exception message as its
                    // tags.
                    traceReporter.endSpan(span, traceInfo.success, traceInfo.tags)
                }
            }
        }
    }

    /**
     * A null result is replaced by an ErrorHandler with code -222, so onResult always receives a
     * non-null value.
     */
    override fun onSuccess(result: ErrorHandler?) {
        val errorHandler = result

        onResult.invoke(
            errorHandler
                ?: ErrorHandler(null, null, -1, -222, "result is null")
        )
    }

    /**
     * The TaskError's code and message are forwarded. The -999 transport code arrives here only if
     * the base class maps QcRetryException into TaskError that way.
     */
    override fun onFailure(error: TaskError) {
        onResult.invoke(
            ErrorHandler(null, null, -1, error.code, error.message)
        )
    }

    /**
     * A 200 body is decoded as an ErrorHandler, and a non-200 body becomes an error with code
     * -111. A null response also yields -111.
     */
    private suspend fun parseResponse(response: HttpResponse?): ErrorHandler {
        if (response == null) {
            return ErrorHandler(null, null, -1, -111, "result is null")
        } else {
            val responseBody = response.bodyAsText()
            if (responseBody != null) {
                if (response.status.value == 200) {
                    Logger.log(LogLevel.DEBUG, "QcAiTrackService", "parseResponse  responseBody: $responseBody")

                    // A body that does not match ErrorHandler throws here, and doRequest's
                    // runCatching turns that into a failed Result.
                    return JsonCodec.json.decodeFromString(ErrorHandler.serializer(), responseBody)
                } else {
                    try {
                        // For example, a 500 with a 300-character body returns code -111 with the
                        // first 200 characters as the message.
                        return ErrorHandler(null, null, -1, -111, responseBody.take(200))
                    } catch (e: Exception) {
                        return ErrorHandler(
                            null,
                            null,
                            -1,
                            response.status.value,
                            response.status.description
                        )
                    }
                }
            } else {
                return ErrorHandler(null, null, -1, -111, "result is null")
            }
        }
    }
}
