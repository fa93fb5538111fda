/*
 * Fetches the recommendation feed by wrapping a callback-based NetClient request in a suspending
 * call and turning failures into error responses. Inside the suspended block the request is
 * prepared and signed. A trace with a root span and a child span is opened, and shared trace
 * dimensions are filled. A POST or GET is then issued, depending on the prepared method. The
 * callback object gets the trace reporter, the dimension map, the start timestamp and the
 * continuation, so it can close the trace and resume the coroutine. After resumption, the
 * response-level dedup flag is copied onto each template.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Never throws for request failures: errors become a response with null data, code -2 for
 * NetworkException and -1 for anything else; coroutine cancellation is rethrown.
 */
internal suspend fun fetchRecommendList(
    params: Map<String, Any?>,
): RecommendListResponse {
    // The try covers both the suspension and the post-processing, so an exception that the
    // callback resumes with, or one thrown while copying flags, lands in the catch branches below.
    return try {
        val response = suspendCancellableCoroutine<RecommendListResponse> { continuation ->
            val selectedTab = AIStudioApiResponseType.RECOMMEND_LIST
            val postParams = params
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            val path = "/api/app/channel/v1/recommend/feed"
            // One generated id serves as the trace id, chid and req_id, which ties the request to
            // its trace records.
            val streamId = RequestIdGenerator.generate()
            // The prepared request supplies the host, extra, sequence, token and HTTP method used
            // in later steps.
            val prepared = AIStudioHttpClient.prepareRequest(executeType, path, postParams, streamId)
            val trace = TraceParamsProvider.instance.traceHelper
            // This dimension map is filled in place with put and then handed to the callback as
            // params, where response timing and status keys are added to the same map.
            val baseParams = TraceParamsProvider.instance.commonDimensions

            // 构建 requestParams 用于某些接口的请求头
            val requestParams = if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                hashMapOf(
                    "x-wpk-bid" to "",
                    "x-wpk-traceid" to "",
                    "x-wpk-reqid" to streamId
                )
            } else {
                HashMap<String, String>()
            }

            // The trace must be started before the root span, and the root span before the child
            // span below, which is opened under the span_as_req_root key.
            trace.startTrace("as_ai_editor_trace", streamId)
            trace.startSpan("span_as_req_root")
            baseParams.put("path", path)
            baseParams.put("chid", streamId)
            baseParams.put("req_id", streamId)
            baseParams.put("as_type", executeType.name)
            baseParams.put("responseKind", selectedTab.name)
            baseParams.put("as_host", AppConfigProxy.decodeValue(prepared.host))
            // This timestamp is captured before sending and passed to the callback as startTime,
            // which lets the callback compute the request cost.
            val postCode = AppConfigProxy.getTimestamp()
            val postTag = "span_as_req"
            val resultKey = "span_as_req_root"
            trace.startChildSpan(postTag, resultKey, baseParams)
            // The value built by buildSignature is what NetClient receives as its first argument
            // on both the POST and GET paths.
            val code = AIStudioHttpClient.buildSignature(prepared.host, path, streamId, prepared.extra)
            // Because executeType is fixed to POST_AS above, the buildPostAsParams branch is the
            // one taken here.
            val paramsForPost = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildPostAsParams(streamId, postParams)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
                    streamId,
                    postParams,
                    prepared.sequence.toString(),
                    prepared.token
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> postParams
                else -> emptyMap()
            }
            // POST versus GET is decided by prepareRequest, not by executeType. The GET path sends
            // no body, uses empty headers and uses a different callback class.
            if (prepared.method == "POST") {
                val connectTimeout = AIStudioHttpClient.getConnectTimeout()
                val readTimeout = AIStudioHttpClient.getReadTimeout()
                // NetClient takes the read timeout before the connect timeout.
                NetClient.postAsync(
                    code,
                    paramsForPost,
                    requestParams,
                    readTimeout,
                    connectTimeout,
                    RecommendListCallback(
                        chid = streamId,
                        traceReporter = trace,
                        params = baseParams,
                        startTime = postCode,
                        continuation = continuation,
                    )
                )
            } else {
                val headers = HashMap<String, String>()
                val connectTimeout = AIStudioHttpClient.getConnectTimeout()
                val readTimeout = AIStudioHttpClient.getReadTimeout()
                NetClient.getAsync(
                    code,
                    headers,
                    readTimeout,
                    connectTimeout,
                    RecommendListResponseCallback(
                        chid = streamId,
                        traceReporter = trace,
                        params = baseParams,
                        startTime = postCode,
                        continuation = continuation,
                    )
                )
            }
        }
        val data = response.data
        if (data != null) {
            // Each template inherits the response-level needClientDedup value. Null data or a null
            // template list skips this step.
            data.templateList?.forEach { it.needClientDedup = data.needClientDedup }
        }
        response
    } catch (e: NetworkException) {
        // e.message.toString() gives the text "null" when the message is absent, whereas the -1
        // branch falls back to a fixed text.
        RecommendListResponse(code = -2, msg = e.message.toString(), data = null)
    } catch (e: CancellationException) {
        // This branch sits ahead of the Throwable branch, so coroutine cancellation propagates
        // instead of becoming a code -1 response.
        throw e
    } catch (e: Throwable) {
        RecommendListResponse(code = -1, msg = e.message ?: "Network error", data = null)
    }
}
