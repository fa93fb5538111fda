/*
 * Sends a user-behavior update as a signed JSON POST and turns the HTTP outcome into a
 * MessageUserExtraResponse handed to a caller-supplied callback. doRequest serializes the body,
 * builds the request URL through QcRequestHelper, posts it and passes status and text to
 * parseResponse. When the service config supplies a tracing callback, the call is wrapped in a
 * span that is always closed; otherwise only the elapsed time is logged. onSuccess and onFailure
 * forward either the parsed response or a synthesized error response to onResult.
 */
package com.bririlin.qc.net.task.msg

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.msg.model.MessageUserExtraResponse
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import mi.JsonCodec
import app.log.FallbackDelegatingLogger
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo
import userextra.MessageUserExtraRequestBody

/**
 * onResult gets every outcome as a MessageUserExtraResponse, with null data and a negative or HTTP
 * code when the request did not yield a parsed body.
 */
class UpdateMessageUserBehaviorTask(
    private val host: String,
    private val path: String,
    private val bizId: String,
    private val addCommonParams: Boolean = false,
    private val body: MessageUserExtraRequestBody,
    private val onResult: (MessageUserExtraResponse) -> Unit = {}
) : QcBaseHttpTask<MessageUserExtraResponse>() {

    // Every throwable, including the QcRetryException raised on transport failure and JSON
    // decoding errors from parseResponse, is caught at the end and returned as Result.failure
    // rather than thrown.
    override suspend fun doRequest(): Result<MessageUserExtraResponse> {
        return try {
            // Encoded once so the same string is used for signing, the POST body and the trace
            // tags.
            val reqBody = JsonCodec.json().encodeToString(MessageUserExtraRequestBody.serializer(), body)
            val httpUrl = host + path
            val params = mutableMapOf("biz_id" to bizId)
            // Sign parameters are merged into params only when addCommonParams is false.
            if (!addCommonParams) {
                CommonParams.addSignParams(params)
            }
            // The URL returned here is the one that is posted and recorded in the req_url tag.
            val originalUrl = QcRequestHelper.request(
                url = httpUrl,
                method = "POST",
                path = path,
                params = params,
                body = reqBody
            )
            val finalUrl = originalUrl

            val service = ServiceHolder.getService()
            val tracing = service.config?.callback
            // Five minutes in milliseconds; it is only passed to the span in the traced branch.
            val timeout = 5.minutesToMillis()
            // The raw response check stays switched off for this task
            val checkResponse = false

            // Without a tracing callback a TraceInfo is still filled with tags, but nothing
            // reports it; only the duration log line is emitted.
            if (tracing == null) {
                val now = Clock2.get().now()
                val traceId = "message_user_behavior"
                val traceInfo = TraceInfo()
                val isDebug = ServiceHolder.getService().config?.logLevel?.isDebug() == true

                traceInfo.tags["req_url"] = originalUrl
                traceInfo.tags["retry_index"] = retryCount.toString()
                // Request bodies are kept whole in debug log level and cut to 1024 characters
                // otherwise, to keep tags small.
                traceInfo.tags["req_body"] = if (isDebug) reqBody else reqBody.truncate(1024)

                // runCatching catches only errors from building or executing the request; the
                // onFailure branch rethrows them as a retry exception.
                val response = runCatching {
                    netClient.getClient()
                        .preparePost(finalUrl) {
                            contentType(ContentType.Application.Json)
                            setBody(TextContent(reqBody, ContentType.Application.Json))
                        }.execute()
                }.fold(
                    onSuccess = {
                        val body = runCatching {
                            // A failure to read the body leaves it null, which parseResponse turns
                            // into code -111.
                            it.bodyAsText()
                        }.getOrNull()
                        traceInfo.tags["resp_body"] =
                            if (isDebug) body else body.truncate(1024)
                        traceInfo.tags["resp_status"] = it.status.toString()
                        traceInfo.success = it.status.value == 200
                        if (checkResponse) {
                            checkStatus(it, reqBody)
                        }
                        parseResponse(it, body)
                    },
                    onFailure = {
                        traceInfo.success = false
                        traceInfo.tags["resp_body"] = it.message
                        throw QcRetryException(-999, it.message)
                    }
                )
                // Reached only when no exception was thrown, so a failed request in this branch
                // logs no cost.
                val cost = Clock2.get().now() - now
                val message = "$traceId cost: $cost"
                FallbackDelegatingLogger.instance.log("profileBlock", message)
                Result.success(response)
            } else {
                val now = Clock2.get().now()
                val traceId = "message_user_behavior"
                // 开始记录tracing
                val requestId = RequestIdGenerator.index.next().toString()
                val span = tracing.startChatContextSpan(traceId, requestId, null, timeout, null, "wpk_llm_trace")
                val traceInfo = TraceInfo(span, requestId)
                val response = try {
                    FallbackDelegatingLogger.instance.log("profileBlock", "$traceId start")
                    val isDebug = ServiceHolder.getService().config?.logLevel?.isDebug() == true
                    traceInfo.tags["req_url"] = originalUrl
                    traceInfo.tags["retry_index"] = retryCount.toString()
                    traceInfo.tags["req_body"] = if (isDebug) reqBody else reqBody.truncate(1024)
                    runCatching {
                        netClient.getClient()
                            .preparePost(finalUrl) {
                                contentType(ContentType.Application.Json)
                                setBody(TextContent(reqBody, ContentType.Application.Json))
                            }.execute()
                    }.fold(
                        onSuccess = {
                            val body = runCatching {
                                it.bodyAsText()
                            }.getOrNull()
                            traceInfo.tags["resp_body"] =
                                if (isDebug) body else body.truncate(1024)
                            traceInfo.tags["resp_status"] = it.status.toString()
                            traceInfo.success = it.status.value == 200
                            if (checkResponse) {
                                checkStatus(it, reqBody)
                            }
                            parseResponse(it, body)
                        },
                        onFailure = {
                            traceInfo.success = false
                            traceInfo.tags["resp_body"] = it.message
                            throw QcRetryException(-999, it.message)
                        }
                    )
                } finally {
                    // Runs on both success and failure, so the span is always ended and the cost
                    // always logged in the traced branch.
                    val cost = Clock2.get().now() - now
                    val message = "$traceId cost: $cost"
                    FallbackDelegatingLogger.instance.log("profileBlock", message)
                    // traceInfo.success is false here if the transport failed, true after a 200
                    // response.
                    tracing.endSpan(span, traceInfo.success, traceInfo.tags)
                }
                Result.success(response)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    // Converts the task error into a response carrying its code and message with null data.
    override fun onFailure(error: TaskError) {
        onResult.invoke(
            MessageUserExtraResponse(
                error.code,
                error.msg,
                null
            )
        )
    }

    override fun onSuccess(result: MessageUserExtraResponse?) {
        val resp = result
        // A missing result is reported with code -222 instead of being dropped, so the callback
        // always fires.
        if (resp == null) {
            onResult.invoke(
                MessageUserExtraResponse(
                    -222,
                    "result is null",
                    null
                )
            )
        } else {
            onResult.invoke(resp)
        }
    }

    // Example: a 404 response yields MessageUserExtraResponse(404, "Not Found", null); a 200 with
    // a body is decoded from JSON.
    suspend fun parseResponse(
        resp: HttpResponse?,
        bodyAsText: String?
    ): MessageUserExtraResponse {
        // Checked first, so a 500 with an unreadable body reports -111 rather than 500.
        return if (bodyAsText == null || resp == null) {
            MessageUserExtraResponse(
                -111,
                "response body is null",
                null
            )
        } else if (resp.status.value != HttpStatusCode.OK.value) {
            MessageUserExtraResponse(resp.status.value, resp.status.description, null)
        } else {
            // Malformed JSON throws here and surfaces as Result.failure from doRequest.
            JsonCodec.json().decodeFromString(
                MessageUserExtraResponse.serializer(),
                bodyAsText
            )
        }
    }
}
