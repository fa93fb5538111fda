/*
 * Fetches AI track detail for one request and passes an AiTrackDetailResponse to onResult.
 * doRequest builds a JSON body from param and bizId and a signed URL from host, path, biz_id and
 * chid, then calls postTraced, either directly or inside a tracing span when a callback is
 * configured. postTraced sends the POST, records request and response details in a TraceInfo, runs
 * checkStatus, and parses the reply with parseResponse. onSuccess and onFailure turn the outcome
 * into a response for onResult, so a business code other than 0 is reported with success set to
 * false.
 */
package com.bririlin.qc.service.aitrack

import com.bririlin.kmp.base.utils.KmpClock
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.CommonParams
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.secondsToMillis
import com.bririlin.qc.utils.truncate
import app.chat.model.ServiceHolder
import app.bridge4.RequestIdGenerator
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import codec.JsonCodec
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import logging.LogLevel
import logging.Logger
import app.qc.trace.TraceInfo
import trace.TraceLogger

class GetAiTrackDetailTask(
    private val host: String, private val path: String,
    private val bizId: String,
    private val chid: String,
    private val param: Map<String, String>,
    private val onResult: (AiTrackDetailResponse) -> Unit
) : QcBaseHttpTask<Any>() {

    /**
     * Maps the HTTP reply to a response. A missing response or body gives code -111. A non-200
     * status gives that status as the code and at most the first 200 characters of the body as
     * msg. Otherwise the body is decoded.
     */
    private suspend fun parseResponse(response: HttpResponse?): AiTrackDetailResponse {
        val bodyText = response?.bodyAsText()
        if (response == null || bodyText == null) {
            return AiTrackDetailResponse(
                success = false,
                code = -111,
                msg = "response body is null",
                data = null
            )
        }
        if (response.status.value != 200) {
            val msg = try {
                bodyText.take(200)
            } catch (e: Exception) {
                response.status.description
            }
            return AiTrackDetailResponse(
                success = false,
                code = response.status.value,
                msg = msg,
                data = null
            )
        }
        // success is set to true for any decodable 200 body. Whether the call actually succeeded
        // is decided later in onSuccess, which checks that code equals 0.
        return JsonCodec.instance.decodeFromString(
            AiTrackDetailResponse.serializer(),
            bodyText
        ).apply { success = true }
    }

    override suspend fun doRequest(): Result<Any?> = runCatching {
        // The messages value must be a JSON array string. A missing, malformed or non-array value
        // falls back to an empty array, so the request is still sent instead of failing.
        val messageContents = try {
            val messagesString = param["messages"]
            if (messagesString != null) {
                JsonCodec.instance.parseToJsonElement(messagesString).jsonArray
            } else {
                buildJsonArray { }
            }
        } catch (_: Exception) {
            buildJsonArray { }
        }
        val json = JsonCodec.instance
        val requestJson =
            json.encodeToString(
                JsonObject.serializer(),
                buildJsonObject {
                    // A missing session_id or req_id is sent as an empty string rather than being
                    // left out of the body.
                    put("session_id", param["session_id"] ?: "")
                    put("req_id", param["req_id"] ?: "")
                    put("prod_id", bizId)
                    put(
                        "messages",
                        messageContents
                    )
                }
            )

        TraceLogger.log(
            "QcQAAiTrackService",
            "start fetchAiTrackListFromRemote5"
        )
        val queryParams = mutableMapOf<String, String>().apply {
            put("biz_id", bizId)
            put("chid", chid)
        }
        // addSignParams writes into the same mutable map, so the sign parameters go into the query
        // that QcRequestHelper.request uses together with biz_id and chid.
        CommonParams.addSignParams(queryParams)
        val url = QcRequestHelper.request(
            host + path,
            "POST",
            path,
            queryParams,
            requestJson
        )
        TraceLogger.log(
            "QcAiTrackService",
            "start fetchAiTrackListFromRemote"
        )
        val profileBlock = "net_get_ai_track"
        val qcTracer = ServiceHolder.getService().configOrNull?.callback
        val timeoutMillis = secondsToMillis(5)
        // Without a tracer callback, the request goes out with an empty TraceInfo, and only the
        // elapsed time is logged.
        if (qcTracer == null) {
            val start = KmpClock.get().nowMillis()
            val response = postTraced(url, requestJson, TraceInfo())
            Logger.log(LogLevel.DEBUG, "profileBlock", "$profileBlock cost: ${KmpClock.get().nowMillis() - start}")
            return@runCatching response
        }

        val start = KmpClock.get().nowMillis()
        val reqId = RequestIdGenerator.random().toString()
        // A span is opened with a 5000 ms timeout, from secondsToMillis(5), under a fresh random
        // request id that is also stored in the TraceInfo.
        val traceCtx = qcTracer.startChatContextSpan(profileBlock, reqId, null, timeoutMillis, null, "wpk_llm_trace")
        val traceInfo = TraceInfo(traceCtx, reqId)
        // The try expression's value, the parsed response, becomes the runCatching result. The
        // finally block ends the span even when postTraced throws, using whatever success flag and
        // tags postTraced had set up to that point.
        try {
            TraceLogger.log("profileBlock", "net_get_ai_track start")
            postTraced(url, requestJson, traceInfo)
        } finally {
            Logger.log(LogLevel.DEBUG, "profileBlock", "$profileBlock cost: ${KmpClock.get().nowMillis() - start}")
            qcTracer.endSpan(traceCtx, traceInfo.success, traceInfo.tags)
        }
    }

    // Posts the JSON body, records request and response details into traceInfo and parses the result.
    private suspend fun postTraced(url: String, requestJson: String, traceInfo: TraceInfo): AiTrackDetailResponse {
        // In debug log level, full request and response bodies go into the tags. Otherwise each
        // body is cut to 1024 characters.
        val debug = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true
        traceInfo.tags["req_url"] = url
        traceInfo.tags["retry_index"] = retryCount.toString()
        traceInfo.tags["req_body"] = if (debug) requestJson else truncate(requestJson, 1024)
        // A transport failure marks the trace as failed and stores the exception message. It then
        // throws QcRetryException with code -999, which doRequest's runCatching turns into a
        // failed Result.
        val response = runCatching {
            val client = netClient.getClient()
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(TextContent(requestJson, ContentType.Application.Json))
            }
        }.getOrElse { e ->
            traceInfo.success = false
            traceInfo.tags["resp_body"] = e.message
            throw QcRetryException(-999, e.message)
        }
        // If reading the body fails, resp_body becomes null instead of stopping the flow. The
        // success flag depends only on a 200 status.
        val responseText = runCatching { response.bodyAsText() }.getOrNull()
        traceInfo.tags["resp_body"] = if (debug) responseText else truncate(responseText, 1024)
        traceInfo.tags["resp_status"] = response.status.toString()
        traceInfo.success = response.status.value == 200
        checkStatus(response, requestJson)
        return parseResponse(response)
    }

    /**
     * Forwards the task error's code and msg as a failed response with no data.
     */
    override fun onFailure(error: TaskError) {
        onResult.invoke(
            AiTrackDetailResponse(
                success = false,
                code = error.code,
                msg = error.msg,
                data = null
            )
        )
    }

    override fun onSuccess(result: Any?) {
        // The result is cast to a nullable response. A null result is reported as code -222.
        val fetchResult = result as AiTrackDetailResponse?
        if (fetchResult == null) {
            onResult.invoke(
                AiTrackDetailResponse(
                    success = false,
                    code = -222,
                    msg = "result is null",
                    data = null
                )
            )
            return
        }

        // A code of 0 passes the decoded object through unchanged. For example, a 200 reply whose
        // body has code 5 is rebuilt with success false, keeping code 5, its msg and its data.
        val isSuccess = fetchResult.code == 0
        onResult.invoke(
            if (isSuccess) {
                fetchResult
            } else {
                AiTrackDetailResponse(
                    success = false,
                    code = fetchResult.code,
                    msg = fetchResult.msg,
                    data = fetchResult.data
                )
            }
        )
    }
}
