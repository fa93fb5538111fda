/*
 * Builds, traces and sends the device-status update, then suspends until a
 * PushUpdateDeviceCallback resumes the coroutine. One generated request id ties together the
 * request prepared by AIStudioHttpClient.buildRequest, the trace on TraceParamsProvider's reporter
 * and that callback. The callback receives the shared traceParams map, the request start time and
 * the continuation, so the function returns whatever it resumes with. The trace is started, then
 * its root span, then the child span, all before the network call is made.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.PushUpdateDeviceResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException

/**
 * Sends the device status update and throws only on cancellation. Any failure, including the callback resuming
 * with an exception, is returned as a response with code -1 and the exception message. A null
 * message becomes the text "null".
 */
suspend fun pushUpdateDeviceBody(status: Int): PushUpdateDeviceResponse {
    return try {
        val path = "/api/app/v1/user/update_device"
        val actualBody = mapOf("status" to status)
        val responseType: AIStudioApiResponseType = AIStudioApiResponseType.PUSH_UPDATE_DEVICE
        val executeType: ExecuteType = ExecuteType.POST_AS
        // The continuation goes into the callback, so this block yields whatever the callback
        // resumes with; if the callback resumes with an exception, the Throwable catch below
        // handles it.
        suspendCancellableCoroutine { cont ->

            val requestId = RequestIdGenerator.generateRequestId()
            val prepareData = AIStudioHttpClient.buildRequest(executeType, path, actualBody, requestId)
            // ========== Trace相关 ==========
            val traceHelper = TraceParamsProvider.instance
            val traceReporter = traceHelper.traceHelper
            val traceParams = traceHelper.commonDimensions
            val headMap = HashMap<String, String>()
            val proxyPath0 =
                "/api/app/v2/1/ai/image/query/function"
            val proxyPath1 =
                "/api/app/ai/content/recommon"
            // Only these two paths get the x-wpk headers; for any other path headMap is sent
            // empty.
            val tracePathFlag = path == proxyPath0 || path == proxyPath1
            if (tracePathFlag) {
                headMap["x-wpk-bid"] = ""
                headMap["x-wpk-traceid"] = ""
                headMap["x-wpk-reqid"] = requestId
            }

            traceReporter.startTrace(
                "as_ai_editor_trace",
                requestId
            )

            // ========== Trace: span_as_req_root 开始 ==========
            traceReporter.startSpan(
                "span_as_req_root"
            )
            // ========== Trace: span_as_req 开始 ==========
            traceParams["path"] = path
            traceParams["chid"] = requestId
            traceParams["req_id"] = requestId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name

            traceParams["as_host"] = AppConfigProxy.decodeValue(prepareData.host)
            // Passed to the callback as the request start, so the measured time also covers URL
            // and body building, not only the network call.
            val reqTime = AppConfigProxy.getTimestamp()
            traceReporter.startChildSpan(
                "span_as_req",
                "span_as_req_root",
                traceParams
            )
            val preparedUrl =
                AIStudioHttpClient.buildUrl(prepareData.host, path, requestId, prepareData.extraParams)
            // The body shape is chosen by executeType; because POST_AS is set above, the request
            // id and the status map go to buildBody.
            val preparedBody = when (executeType) {
                ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentBody(
                    requestId,
                    actualBody,
                    prepareData.commentId.toString(),
                    prepareData.commentToken
                )
                ExecuteType.POST_AS -> AIStudioHttpClient.buildBody(
                    requestId,
                    actualBody
                )
                ExecuteType.POST_WST -> actualBody
                else -> emptyMap()
            }
            // The method comes from the prepared request, not from executeType; the GET branch
            // sends no body and uses a new empty header map instead of headMap.
            if (prepareData.method == "POST") {
                NetClient.post(
                    preparedUrl,
                    preparedBody,
                    headMap,
                    AIStudioHttpClient.connectTimeout(),
                    AIStudioHttpClient.readTimeout(),
                    PushUpdateDeviceCallback(requestId, traceReporter, traceParams, reqTime, cont)
                )
            } else {
                val headers = HashMap<String, String>()
                NetClient.get(
                    preparedUrl,
                    headers,
                    AIStudioHttpClient.connectTimeout(),
                    AIStudioHttpClient.readTimeout(),
                    PushUpdateDeviceCallback(requestId, traceReporter, traceParams, reqTime, cont)
                )
            }
        }

    } catch (e: CancellationException) {
        // CancellationException is itself a Throwable, so it is caught and rethrown first; this
        // lets cancellation propagate instead of becoming a -1 response.
        throw e
    } catch (e: Throwable) {
        PushUpdateDeviceResponse(-1, e.message.toString())
    }
}
