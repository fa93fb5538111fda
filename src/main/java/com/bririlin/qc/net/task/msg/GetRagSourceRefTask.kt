/*
 * Sends one POST request carrying a JSON-encoded RAG source reference body and turns the outcome
 * into a RagSourceRefResponse that is handed to a callback. doRequest encodes the body, builds the
 * query with biz_id and optional sign params, and gets the final URL from QcRequestHelper. It then
 * posts under a timeout, tags a TraceInfo, and parses the reply with parseResponse. If a tracing
 * callback is configured, the exchange is also wrapped in a span. Exceptions become negative error
 * codes, except QcRetryException, which stays a failed Result; onSuccess and onFailure then pass a
 * normalized response to onResult.
 */
package com.bririlin.qc.net.task.msg

import com.bririlin.kmp.base.utils.TimeUtils
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.RagSourceRefResponse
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
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.decodeFromString
import app.log.FallbackDelegatingLogger
import logging.Logger
import request.RagSourceRefRequestBody
import codec.JsonCodec
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

/**
 * timeoutMillis covers the whole of doRequest, including encoding, signing, the post and reading
 * the body. onSuccess and onFailure only ever pass a non-null response to onResult.
 */
class GetRagSourceRefTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val skipSign: Boolean = false,
    private val body: RagSourceRefRequestBody,
    private val timeoutMillis: Long = 3000L,
    private val onResult: (RagSourceRefResponse?) -> Unit = {}
): QcBaseHttpTask<RagSourceRefResponse>() {

    // Wraps the task error's code and message so the callback sees the same response shape as on
    // success, with data always null.
    override fun onFailure(error: TaskError) {
        onResult(
            RagSourceRefResponse(
                code = error.code,
                msg = error.msg,
                data = null
            )
        )
    }

    override fun onSuccess(result: RagSourceRefResponse?) {
        // A null result becomes code -222 rather than a null callback argument.
        if (result == null) {
            onResult(RagSourceRefResponse(code = -222, msg = "result is null", data = null))
            return
        }
        // Any non-zero code strips data even if the server sent some; for example, code 5 with
        // data arrives as code 5 and data null.
        if (result.code != 0 || result.data == null) {
            onResult(
                RagSourceRefResponse(
                    code = result.code,
                    msg = result.msg,
                    data = null
                )
            )
            return
        }

        // Only code 0 with non-null data reaches the callback unchanged.
        onResult(result)
    }

    override suspend fun doRequest(): Result<RagSourceRefResponse> {
        return runCatching {
            withTimeout(timeoutMillis) {
                val tag = "get_rag_source_ref"

                val requestBodyJson = JsonCodec.json().encodeToString(
                    RagSourceRefRequestBody.serializer(),
                    body
                )
                // biz_id is always sent; sign params are added to the same map before signing, so
                // they are part of what QcRequestHelper sees.
                val queryParams = mutableMapOf<String, String>()
                queryParams["biz_id"] = bizId
                if (!skipSign) {
                    CommonParams.addSignParams(queryParams)
                }
                val signedUrl = QcRequestHelper.request(
                    "$host$path",
                    "POST",
                    path,
                    queryParams,
                    requestBodyJson
                )

                // The presence of a configured callback selects the span-tracing branch over the
                // plain one.
                val tracing = ServiceHolder.getService().configOrNull?.callback
                // Five minutes in milliseconds (300000), passed as the span's alarm interval.
                val alarmInterval = minutesToMillis(5)
                if (tracing == null) {
                    // Without a tracing service only the cost of a successful request is logged
                    val startTime = TimeUtils.clock().currentTimeMillis()
                    val span_ret = TraceInfo()
                    val debugMode = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true

                    span_ret.tags["req_url"] = signedUrl
                    span_ret.tags["retry_index"] = "$retryCount"
                    // Debug log level keeps the full body; otherwise only a 1024-limited
                    // truncation is tagged.
                    span_ret.tags["req_body"] = if (debugMode) {
                        requestBodyJson
                    } else {
                        truncate(requestBodyJson, 1024)
                    }

                    // Any exception from the post is rethrown as QcRetryException with code -999,
                    // which recoverCatching lets through instead of mapping to -444.
                    val resp = try {
                        val httpClient = netClient.getClient()
                        httpClient.post(signedUrl) {
                            contentType(ContentType.Application.Json)
                            setBody(
                                TextContent(
                                    requestBodyJson,
                                    contentType = ContentType.Application.Json
                                )
                            )
                        }
                    } catch (e: Throwable) {
                        // http异常, 进行重试
                        span_ret.success = false
                        span_ret.tags["resp_body"] = e.message
                        throw QcRetryException(-999, e.message)
                    }

                    // A failure to read the body yields null, which parseResponse reports as code
                    // -111.
                    val responseBody = runCatching { resp.bodyAsText() }.getOrNull()
                    span_ret.tags["resp_body"] = if (debugMode) {
                        responseBody
                    } else {
                        truncate(responseBody, 1024)
                    }
                    span_ret.tags["resp_status"] = resp.status.toString()
                    // Only status 200 counts as success for the trace, even if the JSON later
                    // fails to decode.
                    val result = resp.status.value == 200
                    span_ret.success = result

                    // A decode exception here skips the cost log below and ends up as code -444.
                    val response = parseResponse(resp, responseBody)
                    Logger.log(
                        FallbackDelegatingLogger,
                        "profileBlock",
                        "$tag cost: ${TimeUtils.clock().currentTimeMillis() - startTime}"
                    )
                    response
                } else {
                    val startTime = TimeUtils.clock().currentTimeMillis()
                    // A new trace id is generated for each attempt, so each retry gets its own
                    // span.
                    val traceId = RequestIdGenerator.generate().toString()
                    val span = tracing.startChatContextSpan(tag, traceId, null, alarmInterval, null, "wpk_llm_trace")
                    val span_ret = TraceInfo(span, traceId)
                    // The finally block ensures that the cost is logged and the span is ended on
                    // every exit, including the QcRetryException and decode errors.
                    try {
                        Logger.log(FallbackDelegatingLogger, "profileBlock", "$tag start")
                        val debugMode = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true

                        span_ret.tags["req_url"] = signedUrl
                        span_ret.tags["retry_index"] = "$retryCount"
                        span_ret.tags["req_body"] = if (debugMode) {
                            requestBodyJson
                        } else {
                            truncate(requestBodyJson, 1024)
                        }

                        val resp = try {
                            val httpClient = netClient.getClient()
                            httpClient.post(signedUrl) {
                                contentType(ContentType.Application.Json)
                                setBody(
                                    TextContent(
                                        requestBodyJson,
                                        contentType = ContentType.Application.Json
                                    )
                                )
                            }
                        } catch (e: Throwable) {
                            // http异常, 进行重试
                            span_ret.success = false
                            span_ret.tags["resp_body"] = e.message
                            throw QcRetryException(-999, e.message)
                        }

                        val responseBody = runCatching { resp.bodyAsText() }.getOrNull()
                        span_ret.tags["resp_body"] = if (debugMode) {
                            responseBody
                        } else {
                            truncate(responseBody, 1024)
                        }
                        span_ret.tags["resp_status"] = resp.status.toString()
                        val result = resp.status.value == 200
                        span_ret.success = result

                        // The parsed response is the value of the try block and therefore of
                        // withTimeout.
                        parseResponse(resp, responseBody)
                    } finally {
                        Logger.log(
                            FallbackDelegatingLogger,
                            "profileBlock",
                            "$tag cost: ${TimeUtils.clock().currentTimeMillis() - startTime}"
                        )
                        // The span closes with whatever success flag and tags were set before the
                        // exit point; after a failed post, that is false and the exception
                        // message.
                        tracing.endSpan(span, span_ret.success, span_ret.tags)
                    }
                }
            }
        }.recoverCatching { ex ->
            if (ex is QcRetryException) throw ex
            // A timeout maps to -333. Other errors map to -444 with the exception's message, e.g.
            // a JSON error gives "Network request error: " followed by that message.
            if (ex is TimeoutCancellationException) {
                RagSourceRefResponse(code = -333, msg = "Network request timeout", data = null)
            } else {
                RagSourceRefResponse(code = -444, msg = "Network request error: ${ex.message}", data = null)
            }
        }
    }

    // Checks in order: a missing body or response gives -111, and a non-200 status returns that
    // status code and description, so 503 becomes code 503. Only a 200 with a body is decoded.
    suspend fun parseResponse(resp: HttpResponse?, value: String?): RagSourceRefResponse {
        if (value == null || resp == null) {
            return RagSourceRefResponse(-111, "response body is null", null)
        }
        if (resp.status.value != 200) {
            return RagSourceRefResponse(resp.status.value, resp.status.description, null)
        }
        // Decode errors are not caught here; they propagate to the caller.
        return JsonCodec.json().decodeFromString(
            value
        )
    }
}
