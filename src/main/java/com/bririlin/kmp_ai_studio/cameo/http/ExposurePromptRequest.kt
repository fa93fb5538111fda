/*
 * Reports which prompts were shown by posting their ids to the recommendation exposure endpoint
 * and suspending until the network callback resumes. AIStudioHttpClient first resolves the
 * endpoint into a url, signature and method. A trace then opens with a root span and a child
 * request span before the url is signed and the body shaped for NetClient. One chid per call ties
 * together the trace id, url, body and tracing params. The callback gets the continuation, trace
 * reporter, params map and start time, and whatever it resumes with is cast to
 * AIStudioNoneDataResponse.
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
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException

/**
 * Reports prompt exposure. Any failure inside other than cancellation, including one the callback
 * resumes with, comes back as a response with code -1 rather than an exception.
 */
suspend fun exposurePromptRequest(
    scene: String?,
    promptIds: List<String>,
): AIStudioNoneDataResponse {
    return try {
        // A null scene falls back to "cameo_prompt"; the ids go out as a list under candidate_ids
        // even when the list is empty.
        val params = mutableMapOf<String, Any>(
            "platform" to "mobile",
            "scene" to (scene ?: "cameo_prompt"),
            "candidate_ids" to promptIds,
        )
        // The call stays suspended until the continuation handed to the callback is resumed;
        // cancelling the caller first ends it with CancellationException.
        suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val newChid = RequestIdGenerator.instance.newId()
            val type = AIStudioHttpClient.ExecuteType.POST_AS
            val rootResult = AIStudioHttpClient.resolveRequest(type, "/api/app/recommendation/report/exposure", params, newChid)
            val traceParamsProvider = TraceParamsProvider.instance
            val traceReporter = traceParamsProvider.traceHelper
            val commonParams = traceParamsProvider.commonDimensions

            // Only some endpoints carry the wpk tracing headers
            val headers = if ("/api/app/recommendation/report/exposure" == "/api/app/v2/1/ai/image/query/function"
                || "/api/app/recommendation/report/exposure" == "/api/app/ai/content/recommon"
            ) {
                hashMapOf<String, String>().apply {
                    this["x-wpk-bid"] = ""
                    this["x-wpk-traceid"] = ""
                    this["x-wpk-reqid"] = newChid
                }
            } else hashMapOf()

            traceReporter.startTrace("as_ai_editor_trace", newChid)
            traceReporter.startRootSpan("span_as_req_root")
            // These entries land in the same map object later passed to the callback, so the
            // callback's own additions join them.
            commonParams["path"] = "/api/app/recommendation/report/exposure"
            commonParams["chid"] = newChid
            commonParams["req_id"] = newChid
            commonParams["as_type"] = type.name
            commonParams["responseKind"] = AIStudioApiResponseType.CAMEO_RANDOM_EXPOSURE.name
            commonParams["as_host"] = AppConfigProxy.instance.decodeValue(rootResult.url)
            val startTime = AppConfigProxy.instance.getTimestamp()
            traceReporter.startSpan("span_as_req", "span_as_req_root", commonParams)

            val signedUrl = AIStudioHttpClient.buildUrl(rootResult.url, "/api/app/recommendation/report/exposure", newChid, rootResult.signature)

            // POST_AS and POST_COMMENT wrap params with the chid through helper builders, POST_WST
            // sends params unchanged, and any other type sends an empty map.
            val actualParams = when (type) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsBody(newChid, params)
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentBody(newChid, params, rootResult.commentId.toString(), rootResult.appKey)
                else -> emptyMap<String, Any?>()
            }

            // Any method other than POST becomes a GET with no body, empty headers and the retry
            // callback class.
            if (rootResult.method == "POST") {
                NetClient.instance.post(
                    url = signedUrl,
                    params = actualParams,
                    headers = headers,
                    connectTimeout = AIStudioHttpClient.connectTimeout(),
                    readTimeout = AIStudioHttpClient.readTimeout(),
                    callback = ExposurePromptCallback(newChid, traceReporter, commonParams, startTime, continuation),
                )
            } else {
                NetClient.instance.get(
                    url = signedUrl,
                    headers = hashMapOf<String, String>(),
                    connectTimeout = AIStudioHttpClient.connectTimeout(),
                    readTimeout = AIStudioHttpClient.readTimeout(),
                    callback = ExposurePromptRetryCallback(newChid, traceReporter, commonParams, startTime, continuation),
                )
            }
        } as AIStudioNoneDataResponse
    } catch (e: CancellationException) {
        // Rethrown so cancellation propagates instead of turning into a -1 response.
        throw e
    } catch (t: Throwable) {
        // A message-less failure gives the text "null" here, and a resumed value of another
        // response type fails the cast above and lands here too.
        AIStudioNoneDataResponse(code = -1, msg = t.message.toString())
    }
}
