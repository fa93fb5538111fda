/*
 * Fetches recommended cameo profiles from the recommend endpoint and suspends until a network
 * callback resumes the coroutine. It builds the parameters, opens a trace with a root span and a
 * child request span, and fills the shared trace dimensions. It then builds the URL and body
 * through AIStudioHttpClient and hands the continuation to a callback that later resumes it. Any
 * failure other than cancellation, including an unexpected result type, comes back as a response
 * with code -1 instead of being thrown.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun getRecommendProfiles(isPreload: Boolean): CameoRecommendProfileResponse {
    // "platform" is always sent; "preload" is added with value "1" only for preload calls, and is
    // otherwise absent rather than "0".
    val params = mutableMapOf("platform" to "mobile")
    if (isPreload) {
        params.put("preload", "1")
    }
    return try {
        // The continuation is typed Any? and the value is cast after resumption; a null or
        // other-typed value makes the cast throw, which the Throwable handler below turns into a
        // -1 response.
        suspendCancellableCoroutine<Any?> { continuation ->
            val requestId = RequestIdGenerator.generateId()
            val data = AIStudioHttpClient.prepareRequest(
                AIStudioHttpClient.ExecuteType.POST_AS,
                "/api/app/v1/cameo/profile/recommend",
                params,
                requestId,
            )
            val cameoTraceId = "as_ai_editor_trace"
            // Both come from the TraceParamsProvider singleton, so the keys written below go into
            // the map returned by commonDimensions, and that same map is passed to the child span
            // and to the callback.
            val traceReporter = TraceParamsProvider.instance.traceHelper
            val commonParams = TraceParamsProvider.instance.commonDimensions
            // 准备埋点相关变量
            val isPreciseTracking =
                "/api/app/v1/cameo/profile/recommend" == "/api/app/v2/1/ai/image/query/function" ||
                    "/api/app/v1/cameo/profile/recommend" == "/api/app/ai/content/recommon"
            // The path literal matches neither compared literal, so this header map stays empty
            // when passed to NetClient.post.
            val request = HashMap<String, String>()
            if (isPreciseTracking) {
                request.put("x-wpk-bid", "")
                request.put("x-wpk-traceid", "")
                request.put("x-wpk-reqid", requestId)
            }
            // 开启Trace
            traceReporter.startTrace(cameoTraceId, requestId)
            traceReporter.startSpan("span_as_req_root")
            commonParams.put("path", "/api/app/v1/cameo/profile/recommend")
            commonParams.put("chid", requestId)
            commonParams.put("req_id", requestId)
            commonParams.put("as_type", AIStudioHttpClient.ExecuteType.POST_AS.name)
            commonParams.put("responseKind", AIStudioApiResponseType.CAMEO_RECO_PROFILE_LIST.name)
            commonParams.put("as_host", AppConfigProxy.decodeValue(data.host))
            // Taken before sending; the callback subtracts it from the completion timestamp to get
            // the request cost.
            val requestStartTime = AppConfigProxy.getTimestamp()
            traceReporter.startChildSpan("span_as_req", "span_as_req_root", commonParams)
            // 构建请求 URL
            val url = AIStudioHttpClient.buildUrl(
                data.host,
                "/api/app/v1/cameo/profile/recommend",
                requestId,
                data.queryParams,
            )
            // 根据请求类型构建body
            val body = when (AIStudioHttpClient.ExecuteType.POST_AS) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildBody(requestId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentBody(
                    requestId,
                    params,
                    data.commentId.toString(),
                    data.commentBizType,
                )

                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap<String, String>()
            }
            // 发起请求
            if (data.method == "POST") {
                NetClient.post(
                    url,
                    body,
                    request,
                    AIStudioHttpClient.readTimeout(),
                    AIStudioHttpClient.connectTimeout(),
                    RecommendProfilesCallback(
                        requestId,
                        traceReporter,
                        commonParams,
                        requestStartTime,
                        continuation,
                    ),
                )
            } else {
                NetClient.get(
                    url,
                    HashMap<String, String>(),
                    AIStudioHttpClient.readTimeout(),
                    AIStudioHttpClient.connectTimeout(),
                    RecommendProfilesPlainCallback(
                        requestId,
                        traceReporter,
                        commonParams,
                        requestStartTime,
                        continuation,
                    ),
                )
            }
        } as CameoRecommendProfileResponse
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported as a failed
        // response.
        throw e
    } catch (e: Throwable) {
        // If the exception has no message, toString on the null message yields the text "null".
        CameoRecommendProfileResponse(-1, e.message.toString())
    }
}
