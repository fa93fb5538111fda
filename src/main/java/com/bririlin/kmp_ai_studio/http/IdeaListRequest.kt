/*
 * Runs one idea-list request and suspends until IdeaListCallback resumes it. It prepares the
 * request through AIStudioHttpClient, opens a trace with a root span and a "span_as_req" child,
 * signs the URL, builds the body for the execute type and hands the callback to NetClient. The map
 * passed to startSpan is the same object that the callback later fills and reports. Apart from
 * cancellation, every failure becomes an IdeaListResponse with a null payload.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelper
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelperProvider
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * 创意推荐列表请求
 */
internal class IdeaListRequest(private val params: MutableMap<String, Any?>) {
    /**
     * Returns a response instead of throwing, except on cancellation. Non-200 statuses give code -2, other failures give
     * code -1, and both have a null payload.
     */
    suspend fun load(): IdeaListResponse {
        return try {
            BidTraceHelperProvider.createBidTraceHelper().setBusinessType(BidTraceHelper.BusinessType.Quark)
            ASTraceIdGenerator.getId()
            // The same chid goes into request preparation, startTrace, URL signing and the request
            // body. It is also recorded as both chid and req_id.
            val chid = RequestIdGenerator.instance.generate()
            val path = "/api/app/channel/v2/inspiration"
            val executeType = ExecuteType.POST_AS

            // === 构建请求 ===
            val prepared = AIStudioHttpClient.prepareRequest(
                executeType,
                path,
                params,
                chid,
            )

            // === Stage 2: Trace Setup ===
            val reporter = TraceParamsProvider.instance.traceHelper
            val traceParams = TraceParamsProvider.instance.commonDimensions
            val header = HashMap<String, String>()
            // Headers are added only for these two paths. For any other path, the POST is sent
            // with an empty header map.
            if (path == "/api/app/v2/1/ai/image/query/function" ||
                path == "/api/app/ai/content/recommon"
            ) {
                header["x-wpk-bid"] = ""
                header["x-wpk-traceid"] = ""
                header["x-wpk-reqid"] = chid
            }

            reporter.startTrace("as_ai_editor_trace", chid)
            // The root span has to exist before startSpan names span_as_req_root as the parent.
            // The callback later closes span_as_req and the trace.
            reporter.startRootSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = chid
            traceParams["req_id"] = chid
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = AIStudioApiResponseType.IDEA_LIST.name
            traceParams["as_host"] = AppConfigProxy.instance.decodeValue(prepared.url())

            // startTime is read just before the child span opens, so the callback's ascost covers
            // signing, sending and waiting for the reply.
            val startTime = AppConfigProxy.instance.getTimestamp()
            reporter.startSpan("span_as_req", "span_as_req_root", traceParams)

            val signedUrl = AIStudioHttpClient.buildSignedUrl(
                prepared.url(), path, chid, prepared.signKey(),
            )

            // === 发起请求 ===
            val requestParams = when (executeType) {
                ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(chid, params)
                ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
                    chid, params, prepared.commentId().toString(), prepared.commentKey(),
                )
                ExecuteType.POST_WST -> params
                else -> emptyMap()
            }

            val readTimeout = AIStudioHttpClient.getReadTimeout()
            val connectTimeout = AIStudioHttpClient.getConnectTimeout()

            suspendCancellableCoroutine { continuation ->
                if (prepared.method() == "POST") {
                    NetClient.post(
                        signedUrl, requestParams, header, connectTimeout, readTimeout,
                        IdeaListCallback(chid, reporter, traceParams, startTime, continuation),
                    )
                } else {
                    // The GET branch sends an empty parameter map and no header map, so
                    // requestParams and header only affect POST.
                    NetClient.get(
                        signedUrl, HashMap<String, String>(), connectTimeout, readTimeout,
                        IdeaListCallback(chid, reporter, traceParams, startTime, continuation),
                    )
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's scope still sees it. A NetworkException
            // becomes code -2 with its message, such as "HTTP error: 500". Anything else, decode
            // errors included, becomes code -1, and a missing message falls back to "Network
            // error".
            when (e) {
                is CancellationException -> throw e
                is NetworkException -> IdeaListResponse(-2, e.message.toString(), null)
                else -> IdeaListResponse(-1, e.message ?: "Network error", null)
            }
        }
    }
}
