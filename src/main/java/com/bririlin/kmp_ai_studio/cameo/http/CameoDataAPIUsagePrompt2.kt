/*
 * Sends a usage report for one prompt by turning NetClient's callback API into a suspending call.
 * The request config, trace and spans are set up inside suspendCancellableCoroutine, and the
 * chosen callback gets the request id, tracer, trace dimensions, start time and continuation so it
 * can resume the caller. Whatever the callback resumes with is cast to AIStudioNoneDataResponse,
 * and a failed cast lands in the generic catch like any other error.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioNoneDataResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reports that one prompt was used. A null scene falls back to "cameo_prompt". Any thrown error
 * other than cancellation comes back as a response with code -1 instead of propagating.
 */
suspend fun CameoDataAPI.usagePrompt(scene: String?, promptId: String): AIStudioNoneDataResponse {
    // candidate_ids is a one-element list holding promptId, and the same map feeds both the
    // request config and the body builders.
    val params: MutableMap<String, Any> = mutableMapOf(
        "platform" to "mobile",
        "scene" to (scene ?: "cameo_prompt"),
        "candidate_ids" to listOf(promptId),
    )
    return try {
        val path = "/api/app/recommendation/report/usage"
        val responseType = AIStudioApiResponseType.CAMEO_RANDOM_USAGE
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // The coroutine stays suspended until one of the two callbacks resumes the continuation.
        suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val requestId = RequestIdGenerator.newRequestId()
            val config = AIStudioHttpClient.buildRequestConfig(executeType, path, params, requestId)
            val tracer = TraceParamsProvider.instance.traceHelper
            val traceParams = TraceParamsProvider.instance.commonDimensions
            var headers = HashMap<String, String>()
            // Only these endpoints carry the wpk trace headers
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = requestId
            }
            // Order matters here: the trace and root span must exist before span_as_req is started
            // under "span_as_req_root", and traceParams is filled first so the child span opens
            // with every dimension.
            tracer.startTrace("as_ai_editor_trace", requestId)
            tracer.startRootSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = requestId
            traceParams["req_id"] = requestId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            // The trace records the host after decodeValue, while buildUrl gets config.host
            // unchanged.
            traceParams["as_host"] = AppConfigProxy.decodeValue(config.host)
            // Taken just before the request is sent and handed to the callback.
            val startTime = AppConfigProxy.getTimestamp()
            tracer.startSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(config.host, path, requestId, config.urlExtra)
            // With executeType fixed to POST_AS, the body comes from buildAsParams, and the other
            // branches only apply to other execute types.
            val body: Map<String, Any?> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(requestId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    AIStudioHttpClient.buildCommentParams(requestId, params, config.appId.toString(), config.appKey)
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }
            // The HTTP method comes from the built config, not from executeType; a non-POST config
            // sends no body and empty headers, and it uses the fallback callback.
            if (config.method == "POST") {
                val readTimeout = AIStudioHttpClient.readTimeout()
                val connectTimeout = AIStudioHttpClient.connectTimeout()
                NetClient.post(url, body, headers, connectTimeout, readTimeout,
                    UsagePromptCallback(requestId, tracer, traceParams, startTime, continuation))
            } else {
                val queryHeaders = HashMap<String, String>()
                val readTimeout = AIStudioHttpClient.readTimeout()
                val connectTimeout = AIStudioHttpClient.connectTimeout()
                NetClient.get(url, queryHeaders, connectTimeout, readTimeout,
                    UsagePromptFallbackCallback(requestId, tracer, traceParams, startTime, continuation))
            }
        } as AIStudioNoneDataResponse
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller still cancels this call instead of turning into a
        // -1 response.
        throw e
    } catch (e: Throwable) {
        // A null message becomes the string "null" through toString.
        AIStudioNoneDataResponse(-1, e.message.toString())
    }
}
