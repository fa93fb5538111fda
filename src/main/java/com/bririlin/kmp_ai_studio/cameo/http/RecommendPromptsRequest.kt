/*
 * Requests recommended cameo prompts for the given participants by building the parameters,
 * preparing and signing a POST_AS request through AIStudioHttpClient, and handing it to NetClient
 * with a callback that owns the suspended continuation. One chid from RequestIdGenerator serves as
 * request id, trace id and dimension value, so the callback's reports can be matched to this
 * request. The trace, root span and request span are all opened before the network call, because
 * the callback is what ends the request span and the trace.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * Suspends until the network callback resumes. Any exception thrown on the way, including one the
 * callback resumes with, is caught and becomes a response with code -1 and the exception message,
 * except cancellation, which is passed on to the caller.
 */
suspend fun getRecommendPrompts(
    participantIds: List<String>,
    returnSize: Int?,
    isPreload: Boolean
): CameoRecommendPromptResponse {
    return try {
        // Declared var because the when below replaces it with the map the client builds; a null
        // returnSize still enters the map as a key with a null value.
        var params = mutableMapOf<String, Any?>(
            "platform" to "mobile",
            "participant_ids" to participantIds,
            "return_size" to returnSize
        )
        // The "preload" key is present only when isPreload is true; otherwise it is absent rather
        // than sent as "0".
        if (isPreload) {
            params["preload"] = "1"
        }
        val responseKind = AIStudioApiResponseType.CAMEO_PROMPT_LIST
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val path = "/api/app/cameo/prompt/recommend"
        // Only the callback handed to NetClient resumes this continuation. Its value is then cast,
        // so a null or a different AIStudioResponse subtype fails the cast and ends in the -1
        // response like any other error.
        return suspendCancellableCoroutine<AIStudioResponse?> { continuation ->
            val chid = RequestIdGenerator.instance.nextId()
            val client = AIStudioHttpClient.instance
            val apiConfig = client.prepareRequest(
                executeType, path, params, chid
            )
            val mTraceHelper = TraceParamsProvider.instance.getTraceHelper()
            val mCommonDimensions = TraceParamsProvider.instance.getCommonDimensions()
            var headerMap = HashMap<String?, String>()
            // These headers are added only for the two listed paths; for any other path, this one
            // included, headerMap is posted empty.
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headerMap = HashMap<String?, String>()
                headerMap.put("x-wpk-bid", "")
                headerMap.put("x-wpk-traceid", "")
                headerMap.put("x-wpk-reqid", chid)
            }
            val traceName = "as_ai_editor_trace"
            // The order matters: the trace is started before the root span, and the root span
            // before "span_as_req", which names rootSpanID as its parent when it starts.
            mTraceHelper.startTrace(traceName, chid)
            val rootSpanID = "span_as_req_root"
            mTraceHelper.startRootSpan(rootSpanID)

            val spanID = "span_as_req"
            mCommonDimensions.put("path", path)
            mCommonDimensions.put("chid", chid)
            mCommonDimensions.put("req_id", chid)
            mCommonDimensions.put("as_type", executeType.name)
            mCommonDimensions.put("responseKind", responseKind.name)
            mCommonDimensions.put(
                "as_host",
                AppConfigProxy.instance.decodeValue(
                    apiConfig.url()
                )
            )
            // startTime is read just before the span starts, so the cost the callback computes
            // also covers signing, parameter conversion and sending.
            val startTime = AppConfigProxy.instance.getTimestamp()
            mTraceHelper.startSpan(spanID, rootSpanID, mCommonDimensions)
            // Signing takes the unsigned URL from apiConfig together with the path, chid and
            // apiConfig's signature.
            val signUrl: String = client.signUrl(
                apiConfig.url(),
                path, chid, apiConfig.signature()
            )
            // With POST_AS, params becomes the map postAs builds from chid and the original
            // params. POST_WST sends them unchanged, and any other type sends an empty map.
            when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS ->
                    params = client.postAs(chid, params).toMutableMap<String, Any?>()

                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    params = client.postComment(
                        chid, params,
                        apiConfig.commentId().toString(),
                        apiConfig.commentBody()
                    ).toMutableMap<String, Any?>()

                AIStudioHttpClient.ExecuteType.POST_WST -> {}
                else -> params = mutableMapOf()
            }
            // Only a "POST" method sends params and headerMap; any other method issues a GET with
            // an empty header map and no params, through a different callback class.
            if (apiConfig.method() == "POST") {
                NetClient.instance.post(
                    signUrl, params, headerMap,
                    client.connectTimeout(),
                    client.readTimeout(),
                    RecommendPromptTraceCallback(
                        chid, mTraceHelper,
                        mCommonDimensions, startTime, continuation
                    )
                )
            } else {
                NetClient.instance.get(
                    signUrl, HashMap<String?, String>(), client.connectTimeout(),
                    client.readTimeout(),
                    RecommendPromptCallback(
                        chid, mTraceHelper,
                        mCommonDimensions, startTime, continuation
                    )
                )
            }
        } as CameoRecommendPromptResponse

    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller's coroutine propagates as cancellation instead of
        // turning into a -1 response.
        throw e
    } catch (e: Throwable) {
        // A missing exception message becomes the text "null" through toString.
        return CameoRecommendPromptResponse(-1, e.message.toString())
    }
}
