/*
 * Sends a cameo profile update and turns the asynchronous network callback into a suspending call.
 * The field map goes to AIStudioHttpClient to get host, signature and method. A trace with a root
 * span and a child request span is opened before sending. The trace reporter, the mutable
 * dimension map, the start time and the continuation are handed to the callback object, so the
 * callback produces the result.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoUpdateProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException

private const val CAMEO_UPDATE_PROFILE_URL = "/api/app/v1/cameo/profile/update"

/**
 * Posts the profile fields and suspends until a callback resumes. Any error thrown here other than
 * cancellation, including one a callback resumes with, is returned as a response with code -1
 * instead of propagating.
 */
suspend fun updateProfile(
    authorId: String,
    cameoProfileId: String,
    createType: String,
    originVideoId: String,
    originVideoUrl: String,
    originImageId: String,
    originImageUrl: String,
    originAudioId: String,
    originAudioUrl: String,
): CameoUpdateProfileResponse {
    // Every value is a string; the same map is passed to prepareRequest and then to the body
    // builder, so a field added here reaches both.
    val body: MutableMap<String, String> = mutableMapOf(
        "platform" to "mobile",
        "authorId" to authorId,
        "cameoProfileId" to cameoProfileId,
        "createType" to createType,
        "originVideoId" to originVideoId,
        "originVideoUrl" to originVideoUrl,
        "originImageId" to originImageId,
        "originImageUrl" to originImageUrl,
        "originAudioId" to originAudioId,
        "originAudioUrl" to originAudioUrl,
    )

    return try {
        // The block only starts the request; the coroutine stays suspended until the callback
        // resumes the continuation, and anything thrown inside the block before sending lands in
        // the catch below.
        suspendCancellableCoroutine { continuation ->
            val baseApiResponseType = AIStudioApiResponseType.CAMEO_UPDATE_PROFILE
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            val requestId = RequestIdGenerator.index.next()

            val param =
                AIStudioHttpClient.prepareRequest(executeType, CAMEO_UPDATE_PROFILE_URL, body, requestId)

            val traceParams = TraceParamsProvider.instance
            val traceReporter = traceParams.getTraceHelper()
            val traceDimensions = traceParams.getCommonDimensions()

            val headers = HashMap<String, String>()
            // Only these endpoints carry the wpk trace headers
            if (CAMEO_UPDATE_PROFILE_URL == "/api/app/v2/1/ai/image/query/function" ||
                CAMEO_UPDATE_PROFILE_URL == "/api/app/ai/content/recommon"
            ) {
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = requestId
            }

            // The root span has to be started before the child span below, which names
            // span_as_req_root as its parent.
            traceReporter.startTrace("as_ai_editor_trace", requestId)
            traceReporter.startSpan("span_as_req_root")
            // These keys go into the map the callback receives, so the request span and trace
            // carry them alongside whatever the callback adds.
            traceDimensions["path"] = CAMEO_UPDATE_PROFILE_URL
            traceDimensions["chid"] = requestId
            traceDimensions["req_id"] = requestId
            traceDimensions["as_type"] = executeType.name
            traceDimensions["responseKind"] = baseApiResponseType.name
            traceDimensions["as_host"] = AppConfigProxy.apply {  }.decodeValue(param.host)
            // Taken after setup and before sending; the callback gets it as the reference point
            // for elapsed time.
            val startTime = AppConfigProxy.apply {  }.getTimestamp()
            traceReporter.startChildSpan(
                "span_as_req",
                "span_as_req_root",
                traceDimensions
            )

            val url = AIStudioHttpClient.buildUrl(param.host, CAMEO_UPDATE_PROFILE_URL, requestId, param.signature)

            // The body shape follows the execute type: POST_AS wraps the map together with the
            // request id, POST_WST sends the map as is, and any other type sends an empty map.
            val processedBody = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    AIStudioHttpClient.buildAsBody(requestId, body)
                }
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.buildCommentBody(requestId, body, param.commentId.toString(), param.commentToken)
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    body
                }
                else -> emptyMap()
            }

            // The method comes from the prepared request, not from executeType; any value other
            // than POST issues a GET with an empty parameter map, no header map and the fallback
            // callback.
            if (param.method == "POST") {
                NetClient.apply {  }.post(
                    url,
                    processedBody,
                    headers,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    UpdateProfileCallback(requestId, traceReporter, traceDimensions, startTime, continuation)
                )
            } else {
                NetClient.apply {  }.get(
                    url,
                    HashMap<String, String>(),
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    UpdateProfileFallbackCallback(requestId, traceReporter, traceDimensions, startTime, continuation)
                )
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancelling the caller still cancels it instead of turning into a code -1
        // response.
        throw e
    } catch (e: Throwable) {
        // The message is turned into text with toString, so an exception with a null message
        // yields msg "null".
        CameoUpdateProfileResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
