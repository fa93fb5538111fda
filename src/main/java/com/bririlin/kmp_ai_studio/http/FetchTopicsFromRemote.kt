/*
 * Fetches the topic list by suspending the caller until a network callback resumes it. Inside the
 * suspension it prepares the request, opens a trace and a child request span keyed by one
 * generated ID, signs the URL, and shapes the payload by execute type. It then sends a POST or GET
 * with a callback that owns the continuation, and refreshes the topic cache only when the result
 * code is 0.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.TopicList
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Loads the topic list and caches it on success. Any thrown error other than cancellation becomes a TopicList with code -1
 * rather than propagating to the caller.
 */
internal suspend fun AIStudioDataAPI.fetchTopicsFromRemote(): TopicList {
    return try {
        val topics = suspendCancellableCoroutine<TopicList> { cont ->
            val responseType = AIStudioApiResponseType.TOPIC_LIST
            var params: Map<String, String> = mapOf(
                "platform" to "mobile"
            )
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS

            // This one ID is used as request ID, trace ID, chid and req_id, so the signed URL and
            // every trace record for this call share it.
            val planID = RequestIdGenerator.generator.nextRequestID()
            val p = AIStudioHttpClient.prepare(executeType, "/api/app/channel/v1/topic", params, planID)

            val tracerProvider = TraceParamsProvider.instance
            val traceReporter = tracerProvider.getTraceHelper()
            val traceCommonParams = tracerProvider.getCommonDimensions()
            var traceExtHeaders = hashMapOf<String, String>()

            val useSpecialPath = "/api/app/channel/v1/topic" == "/api/app/v2/1/ai/image/query/function" || "/api/app/channel/v1/topic" == "/api/app/ai/content/recommon"
            if (useSpecialPath) {
                traceExtHeaders = hashMapOf()
                traceExtHeaders["x-wpk-bid"] = ""
                traceExtHeaders["x-wpk-traceid"] = ""
                traceExtHeaders["x-wpk-reqid"] = planID
            }

            traceReporter.startTrace("as_ai_editor_trace", planID)
            traceReporter.startSpan("span_as_req_root")
            // traceCommonParams is the same mutable map handed to the callback, which adds cost,
            // status and error keys before ending the span and trace.
            traceCommonParams["path"] = "/api/app/channel/v1/topic"
            traceCommonParams["chid"] = planID
            traceCommonParams["req_id"] = planID
            traceCommonParams["as_type"] = executeType.name
            traceCommonParams["responseKind"] = responseType.name
            val timestampProvider = AppConfigProxy.instance
            traceCommonParams["as_host"] = timestampProvider.decodeValue(p.host)
            // The callbacks read the same AppConfigProxy clock, so their cost is their end time
            // minus this value.
            val beginTime = timestampProvider.getTimestamp()
            traceReporter.startChildSpan("span_as_req", "span_as_req_root", traceCommonParams)

            val url = AIStudioHttpClient.signUrl(p.host, "/api/app/channel/v1/topic", planID, p.token)
            // POST_AS and POST_COMMENT wrap params with the request ID, POST_WST sends them as
            // built, and any other type sends an empty map.
            when(executeType) {
                ExecuteType.POST_AS -> {
                    params = AIStudioHttpClient.buildAsPayload(planID, params)
                }
                ExecuteType.POST_COMMENT -> {
                    params = AIStudioHttpClient.buildCommentPayload(
                        planID,
                        params,
                        p.commentId.toString(),
                        p.commentBody
                    )
                }
                ExecuteType.POST_WST -> {
                }
                else -> params = emptyMap()
            }
            // The HTTP method comes from the prepared request, not from executeType; only the POST
            // branch sends params and extra headers.
            if (p.method == "POST") {
                val readTimeout = AIStudioHttpClient.timeoutRead()
                val connectTimeout = AIStudioHttpClient.timeoutConnect()

                val c = TopicsRemoteCallbackA(planID, traceReporter, traceCommonParams, beginTime, cont)
                NetClient.instance.post(
                    url,
                    params,
                    traceExtHeaders,
                    connectTimeout, readTimeout, c
                )
            } else {
                val readTimeout = AIStudioHttpClient.timeoutRead()
                val connectTimeout = AIStudioHttpClient.timeoutConnect()
                val headers = hashMapOf<String, String>()

                val cb = TopicsRemoteCallbackB(planID, traceReporter, traceCommonParams, beginTime, cont)
                NetClient.instance.get(url, headers, connectTimeout, readTimeout, cb)
            }
        }

        // A non-zero code is returned as is and leaves the cache untouched; a null data passes
        // null to the cache update.
        if (topics.code == 0) {
            updateTopicCache(topics.data?.topicList)
        }

        topics
    } catch (e: Throwable) {
        // Cancellation is rethrown so a cancelled request is not turned into a -1 result.
        if (e is CancellationException) throw e
        TopicList(-1, e.message ?: "Network error", null)
    }
}
