/*
 * Fetches a random prompt for the cameo feature by posting to a fixed path and suspending until a
 * network callback resumes the coroutine. The request parameters are signed according to the
 * execute type. A trace with a root span and a child request span is opened before the call, and
 * the trace dimensions map is handed to the callback along with the start time. Cancellation is
 * rethrown, while every other exception becomes a response with code -1.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 随机提示词
 */
suspend fun getRandomPrompt(firstVisit: Boolean?): CameoRandomPromptResponse {
    // first_visit is "1" only when firstVisit is true; for false or null the key is still put in
    // the map, with a null value.
    val param =
        mutableMapOf("platform" to "mobile", "first_visit" to if (firstVisit == true) "1" else null)
    return try {
        val path = "/api/app/cameo/prompt/random"
        val responseType = AIStudioApiResponseType.CAMEO_RANDOM_PROMPT
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // The continuation is handed to whichever callback is built below, and that callback
        // resumes it; this block never resumes it itself.
        suspendCancellableCoroutine<CameoRandomPromptResponse> { continuation ->
            val reqId = RequestIdGenerator.generate()
            val config = AIStudioHttpClient.buildRequestConfig(executeType, path, param, reqId)
            val trace = TraceParamsProvider.instance.traceHelper
            val traceParams = TraceParamsProvider.instance.commonDimensions
            var headers = HashMap<String, String>()
            // Only these paths carry the wpk trace headers
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = reqId
            }
            trace.startTrace("as_ai_editor_trace", reqId)
            trace.startSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = reqId
            traceParams["req_id"] = reqId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = AppConfigProxy.instance.decodeValue(config.host)
            // startTime is passed to the callback as the base for measuring how long the request
            // took.
            val startTime = AppConfigProxy.instance.getTimestamp()
            trace.startChildSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(config.host, path, reqId, config.query)
            // Because executeType is fixed to POST_AS above, the body is always the signed
            // parameter map here; the other branches apply only if executeType changes.
            val body = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS ->
                    AIStudioHttpClient.signAsParams(reqId, param)
                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    AIStudioHttpClient.signCommentParams(reqId, param, config.appId.toString(), config.appKey)
                AIStudioHttpClient.ExecuteType.POST_WST -> param
                else -> emptyMap()
            }
            // The HTTP method comes from the built config rather than from executeType, and it
            // picks one of two callback classes; the GET branch sends an empty header map and no
            // body.
            if (config.method == "POST") {
                val readTimeout = AIStudioHttpClient.getReadTimeout()
                val connectTimeout = AIStudioHttpClient.getConnectTimeout()
                val callback = RandomPromptCallback(reqId, trace, traceParams, startTime, continuation)
                NetClient.post(url, body, headers, connectTimeout, readTimeout, callback)
            } else {
                val getHeaders = HashMap<String, String>()
                val readTimeout = AIStudioHttpClient.getReadTimeout()
                val connectTimeout = AIStudioHttpClient.getConnectTimeout()
                val callback = RandomPromptFallbackCallback(reqId, trace, traceParams, startTime, continuation)
                NetClient.get(url, getHeaders, connectTimeout, readTimeout, callback)
            }
        }
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation propagating to the caller instead of turning it
        // into a -1 response.
        throw e
    } catch (e: Throwable) {
        // Any other failure, including the exceptions the callbacks resume with, comes back as code -1
        // rather than being thrown; a null message becomes the text "null".
        CameoRandomPromptResponse(-1, e.message.toString())
    }
}
