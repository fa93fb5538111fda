/*
 * Turns a nullable list of profile items into a POST payload for the cameo batch profile query,
 * sends it through NetClient, and suspends until the callback resumes the coroutine. Tracing is
 * opened here: a trace, a root span and a request span. The trace parameter map, request id and
 * start time are then handed to the callback. The config built from the request id decides the
 * HTTP method. POST goes through the primary callback with the built body and headers, and any
 * other method goes through the secondary callback as a GET with no body.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.http.data.SourceProfileItem
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Posts the profile list to the batch query endpoint and suspends until the callback resumes. Any
 * throwable other than cancellation raised here becomes CameoProfileResponse(-1, message) rather
 * than propagating.
 */
internal suspend fun batchQueryProfilesSuspend(profiles: List<SourceProfileItem>?): CameoProfileResponse {
    val platform = "mobile"
    // Null profiles give a null "profiles" value, and each null field in an item becomes an empty
    // string. For example, an item with only profile_type "a" maps to profileType "a",
    // cameoProfileId "" and authorId "".
    val profilesMap = profiles?.map { item ->
        mapOf(
            "profileType" to (item.profile_type ?: ""),
            "cameoProfileId" to (item.cameo_profile_id ?: ""),
            "authorId" to (item.author_id ?: "")
        )
    }

    val map = mutableMapOf<String, Any?>()
    map.put("platform", platform)
    map.put("profiles", profilesMap)

    return try {
        val client = AIStudioHttpClient.instance
        val responseType = AIStudioApiResponseType.CAMEO_BATCH_GET_PROFILE
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val path = "/api/app/v1/cameo/profile/batch/query"
        // The resumed value is typed Any? and cast to CameoProfileResponse afterwards. A failure
        // resume, or a value of another type, throws here and is turned into the -1 response
        // below.
        suspendCancellableCoroutine<Any?> { continuation ->
            val reqId = RequestIdGenerator.instance.nextId()
            val config = client.buildRequestConfig(executeType, path, map, reqId)
            val traceProvider = TraceParamsProvider.instance
            val traceReporter = traceProvider.traceHelper
            val traceParams = traceProvider.commonDimensions
            var headers = HashMap<String, String>()
            // Only these endpoints send the wpk trace headers
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = reqId
            }
            traceReporter.startTrace("as_ai_editor_trace", reqId)
            traceReporter.startRootSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = reqId
            traceParams["req_id"] = reqId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            val appConfig = AppConfigProxy.instance
            traceParams["as_host"] = appConfig.decodeValue(config.host)
            // Captured before the URL and body are built, and passed to the callback together with
            // the trace map.
            val startTime = appConfig.getTimestamp()
            traceReporter.startSpan("span_as_req", "span_as_req_root", traceParams)
            val url = client.buildUrl(config.host, path, reqId, config.urlParams)
            // With executeType fixed to POST_AS, the body is the one buildAsBody builds from the
            // request id and payload.
            val body = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> client.buildAsBody(reqId, map)
                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    client.buildCommentBody(reqId, map, config.commentCode.toString(), config.commentToken)
                AIStudioHttpClient.ExecuteType.POST_WST -> map
                else -> emptyMap<String, Any?>()
            }
            if (config.httpMethod == "POST") {
                val readTimeout = client.readTimeout
                val connectTimeout = client.connectTimeout
                NetClient.instance.post(
                    url,
                    body,
                    headers,
                    connectTimeout,
                    readTimeout,
                    BatchProfileCallbackPrimary(reqId, traceReporter, traceParams, startTime, continuation)
                )
            } else {
                // The GET path sends neither the body nor the headers built above.
                val emptyHeaders = HashMap<String, String>()
                val readTimeout = client.readTimeout
                val connectTimeout = client.connectTimeout
                NetClient.instance.get(
                    url,
                    emptyHeaders,
                    connectTimeout,
                    readTimeout,
                    BatchProfileCallbackSecondary(reqId, traceReporter, traceParams, startTime, continuation)
                )
            }
        } as CameoProfileResponse
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation still propagates instead of becoming an error
        // response.
        throw e
    } catch (e: Throwable) {
        // A throwable with no message yields the text "null", giving CameoProfileResponse(-1,
        // "null").
        CameoProfileResponse(-1, e.message.toString())
    }
}
