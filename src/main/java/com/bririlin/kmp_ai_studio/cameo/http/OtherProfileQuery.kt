/*
 * Sends one signed request for the given author's cameo profile and suspends until a network
 * callback resumes it. Each call creates a fresh chid that serves as trace id, request id and an
 * input to the request config, URL and signature. The trace and its root span are opened before
 * the request goes out, and the traceParam map and startTime are handed to the callback, which
 * adds cost and status and closes the span. requestPair.method decides between a POST with signed
 * headers and a GET with no headers.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException

/**
 * Queries the cameo profile of the given author; any failure is returned as a response with code -1.
 */
internal class OtherProfileQuery(
    private val authorId: String,
) {

    /**
     * Suspends until a callback resumes the continuation. Any other throwable, including one from
     * building the request or a failed callback, becomes a response with code -1; cancellation is rethrown.
     */
    suspend operator fun invoke(): CameoQueryProfileResponse {
        val path = "/api/app/v1/cameo/profile/query"
        // The same params map feeds the request config and the header signature, so any change
        // here changes both.
        val params = mutableMapOf("platform" to "mobile", "authorId" to authorId)
        return try {
            suspendCancellableCoroutine { continuation ->
                // 构造请求
                val chid = RequestIdGenerator.instance.generate()
                val requestPair = AIStudioHttpClient.instance.buildRequestConfig(
                    AIStudioHttpClient.ExecuteType.POST_AS,
                    path,
                    params,
                    chid,
                )
                // 构造 trace
                val traceHelper = TraceParamsProvider.instance.traceHelper
                // This map is passed to the callback, which mutates it, so it must not be shared
                // between requests.
                val traceParam = TraceParamsProvider.instance.getCommonDimensions()
                val headerMap = HashMap<String, String>()
                if (path == "/api/app/v2/1/ai/image/query/function" ||
                    path == "/api/app/ai/content/recommon"
                ) {
                    headerMap["x-wpk-bid"] = ""
                    headerMap["x-wpk-traceid"] = ""
                    headerMap["x-wpk-reqid"] = chid
                }
                // The trace and the root span must exist before startSpan, which names
                // "span_as_req_root" as the parent.
                traceHelper.startTrace("as_ai_editor_trace", chid)
                traceHelper.startRootSpan("span_as_req_root")
                traceParam["path"] = path
                traceParam["chid"] = chid
                traceParam["req_id"] = chid
                traceParam["as_type"] = AIStudioHttpClient.ExecuteType.POST_AS.name
                traceParam["responseKind"] = AIStudioApiResponseType.CAMEO_GET_PROFILE.name
                // The trace records the host after decodeValue, while buildUrl below receives
                // requestPair.host unchanged.
                traceParam["as_host"] = AppConfigProxy.instance.decodeValue(requestPair.host)
                // Taken just before the span starts, so the cost computed in the callback also
                // covers URL building, signing and the network round trip.
                val startTime = AppConfigProxy.instance.getTimestamp()
                traceHelper.startSpan(
                    "span_as_req",
                    "span_as_req_root",
                    traceParam,
                )
                // 构造 URL
                val fullUrl = AIStudioHttpClient.instance.buildUrl(
                    requestPair.host,
                    path,
                    chid,
                    requestPair.urlQuery
                )
                // 构造 header
                val header: Map<String, String> = when (AIStudioHttpClient.ExecuteType.POST_AS) {
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                        AIStudioHttpClient.instance.signCommentParams(
                            chid,
                            params,
                            requestPair.timestamp.toString(),
                            requestPair.signKey
                        )
                    }

                    // The AS signature is computed from the chid and the request params and sent
                    // as the header map.
                    AIStudioHttpClient.ExecuteType.POST_AS -> {
                        AIStudioHttpClient.instance.signAsParams(chid,
                            params)
                    }

                    else -> emptyMap()
                }
                // 发起请求
                val netClient = NetClient.instance
                // Only the POST branch sends the signed header and headerMap; the GET branch
                // passes an empty map.
                if (requestPair.method == "POST") {
                    netClient.post(
                        fullUrl,
                        header,
                        headerMap,
                        AIStudioHttpClient.instance.connectTimeout(),
                        AIStudioHttpClient.instance.readTimeout(),
                        OtherProfileCallbackA(
                            chid,
                            traceHelper,
                            traceParam,
                            startTime,
                            continuation
                        )
                    )
                } else {
                    netClient.get(
                        fullUrl,
                        HashMap<String, String>(),
                        AIStudioHttpClient.instance.connectTimeout(),
                        AIStudioHttpClient.instance.readTimeout(),
                        OtherProfileCallbackB(
                            chid,
                            traceHelper,
                            traceParam,
                            startTime,
                            continuation
                        )
                    )
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the caller's coroutine is not turned
            // into a normal response.
            throw e
        } catch (e: Throwable) {
            // A null message becomes the text "null", so a failure without a message yields code
            // -1 with msg "null".
            CameoQueryProfileResponse(code = -1, msg = e.message.toString())
        }
    }
}
