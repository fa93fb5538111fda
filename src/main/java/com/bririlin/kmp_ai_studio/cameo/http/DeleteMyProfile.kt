/*
 * Sends a delete request for one cameo profile through the shared AI Studio client and suspends
 * until a callback resumes it with the parsed response. Inside suspendCancellableCoroutine the
 * request is prepared from the body params and a fresh request token, and a trace with a root span
 * is opened. A child span is then started with a dimension map, which is handed to a
 * DeleteProfileCallback together with the start timestamp and the continuation. The prepared
 * request's HTTP method decides between postRequest and request.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoDeleteProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellationException
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * Throws to the caller only on cancellation: any other Throwable, including the exception the callback resumes with,
 * comes back as code -1 with the message ("null" when the message is null).
 */
suspend fun deleteMyProfile(
    authorId: String,
    cameoProfileId: String
): CameoDeleteProfileResponse {

    return try {

        // Request body; the same map is passed to prepareRequest and postAs, so both see identical
        // fields.
        val params = mutableMapOf(
            "platform" to "mobile",
            "authorId" to authorId,
            "cameoProfileId" to cameoProfileId,
        )
        // The lambda only dispatches the call and returns. The coroutine stays suspended until the
        // callback resumes the continuation, and anything thrown here before dispatch reaches the
        // Throwable catch below.
        suspendCancellableCoroutine<CameoDeleteProfileResponse> { continuation ->
            val apiHost = AIStudioHttpClient.instance
            val path = "/api/app/v1/cameo/profile/del"

            // One token serves as the request id given to prepareRequest, signUrl and postAs, as
            // the trace id, and as the chid and req_id dimensions, tying the trace to this single
            // request.
            val requestToken = RequestIdGenerator.instance.next()

            val responseType = AIStudioApiResponseType.CAMEO_DELETE_PROFILE
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS

            val finalRequest = apiHost.prepareRequest(executeType, path, params, requestToken)

            val traceReporter = TraceParamsProvider.instance.getTraceHelper()
            val commonParams = TraceParamsProvider.instance.getCommonDimensions()

            // Opened before startChildSpan, which attaches span_as_req to span_as_req_root by
            // name.
            traceReporter.startTrace("as_ai_editor_trace", requestToken)
            traceReporter.startSpan("span_as_req_root")

            /**
             * 基础参数
             */
            commonParams.put("path", path)
            commonParams.put("chid", requestToken)
            commonParams.put("req_id", requestToken)
            commonParams.put("as_type", executeType.name)
            commonParams.put("responseKind", responseType.name)
            commonParams.put("as_host", AppConfigProxy.instance.decodeValue(finalRequest.url()))

            // Start timestamp passed to the callback so it can compute the request's duration.
            val startTime = AppConfigProxy.instance.getTimestamp()

            traceReporter.startChildSpan("span_as_req", "span_as_req_root", commonParams)

            // Signs the prepared URL using the path, token and prepared headers; the signed URL,
            // not finalRequest.url(), is what both send branches use.
            val signUrl = apiHost.signUrl(finalRequest.url(), path, requestToken, finalRequest.headers())

            // 仅这两个接口携带 wpk 追踪 header
            val isAsyncCall =
                path == "/api/app/v2/1/ai/image/query/function" ||
                path == "/api/app/ai/content/recommon"

            // Header map chosen by execute type. With executeType fixed to POST_AS here, it comes
            // from postAs built from the token and body params.
            val encyHeaders = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    apiHost.postAs(requestToken, params)
                }
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    apiHost.postComment(
                        requestToken,
                        params,
                        finalRequest.sequence().toString(),
                        finalRequest.payload
                    )
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    params
                }
                else -> mapOf()
            }

            // Trace headers are added only when isAsyncCall is true, which depends solely on path;
            // otherwise an empty map is sent.
            val traceHeaderParams = if (isAsyncCall) {
                mapOf(
                    "x-wpk-bid" to "",
                    "x-wpk-traceid" to "",
                    "x-wpk-reqid" to requestToken,
                )
            } else mapOf()

            // Branches on the prepared request's HTTP method, not on executeType. The non-POST
            // branch sends the signed URL with an empty header map and no trace headers.
            if (finalRequest.method() == "POST") {
                NetClient.instance.postRequest(
                    signUrl,
                    encyHeaders,
                    traceHeaderParams,
                    apiHost.connectTimeout(),
                    apiHost.readTimeout(),
                    DeleteProfileCallback(
                        requestToken,
                        traceReporter,
                        commonParams,
                        startTime,
                        continuation
                    )
                )
            } else {
                NetClient.instance.request(
                    signUrl,
                    HashMap<String, String>(),
                    apiHost.connectTimeout(),
                    apiHost.readTimeout(),
                    DeleteProfileCallback(
                        requestToken,
                        traceReporter,
                        commonParams,
                        startTime,
                        continuation
                    )
                )
            }
        }
    } catch (e: CancellationException) {
        // CancellationException is also a Throwable, so this clause must come before the generic
        // one or cancellation would be turned into a -1 response.
        throw e
    } catch (e: Throwable) {
        // Example: a callback resuming with Exception("timeout") yields
        // CameoDeleteProfileResponse(-1, "timeout").
        CameoDeleteProfileResponse(-1, e.message.toString())
    }
}
