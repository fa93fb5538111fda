/*
 * Fetches the page of notes related to one note id and turns the network client's callback into a
 * suspending call. invoke runs fetch and turns any failure other than cancellation into a code -1
 * response. fetch builds the request body from the constructor fields, gets a new request id, and
 * opens a trace with a child span tagged with the path, id, execute type, response type and host.
 * It then sends the request as POST or GET, depending on the prepared request's method. The
 * matching callback class closes the span and the trace, then resumes the suspended coroutine with
 * the parsed response or an exception.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.SameNoteListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import com.bririlin.kmp.base.net.NetClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * The four constructor values become the request body unchanged, so one instance describes one
 * page request.
 */
internal class SameNoteListFetch(
    private val noteId: String,
    private val fetchSource: Boolean,
    private val pos: Long,
    private val size: Int,
) {
    /**
     * Every failure other than cancellation, which is rethrown, comes back as a code -1
     * response instead of an exception; a null message becomes the text "null".
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): SameNoteListResponse {
        return try {
            fetch()
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation working: a cancelled caller stops instead of getting a
            // -1 response.
            throw e
        } catch (e: Throwable) {
            SameNoteListResponse(-1, e.message.toString())
        }
    }

    private suspend fun fetch(): SameNoteListResponse {
        val path = "/api/app/v1/note/same/list"
        val type = AIStudioApiResponseType.NOTE_SAME_LIST
        // The values keep their own types in the map (String, Boolean, Long, Int), so it is a
        // Map<String, Any>.
        val requestData = mapOf(
            "noteId" to noteId,
            "fetchSource" to fetchSource,
            "pos" to pos,
            "size" to size
        )
        val vipType = AIStudioHttpClient.ExecuteType.POST_AS
        return suspendCancellableCoroutine { cont ->
            val chid = RequestIdGenerator.instance.newId()
            val request = AIStudioHttpClient.prepareRequest(vipType, path, requestData, chid)

            val trace = TraceParamsProvider.instance.traceHelper
            val requestParams = TraceParamsProvider.instance.commonDimensions

            val isQdev = path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon"
            val baseHeaders = if (isQdev) hashMapOf(
                "x-wpk-bid" to "",
                "x-wpk-traceid" to "",
                "x-wpk-reqid" to chid
            ) else hashMapOf<String, String>()

            trace.startTrace("as_ai_editor_trace", chid)
            trace.startSpan("span_as_req_root")

            // requestParams is the shared dimensions map from the provider, and the callback later
            // writes its result fields into this same map.
            requestParams["path"] = path
            requestParams["chid"] = chid
            requestParams["req_id"] = chid
            requestParams["as_type"] = vipType.name
            requestParams["responseKind"] = type.name
            // The decoded host is only recorded for tracing; buildUrl below gets the undecoded
            // request.host.
            val host = AppConfigProxy.instance.decodeValue(request.host)
            requestParams["as_host"] = host
            // The callback subtracts this from its own timestamp to get the cost; for example, a
            // begin of 1000 and an end of 1250 gives ascost "250".
            val beginTime = AppConfigProxy.instance.getTimestamp()

            trace.startChildSpan("span_as_req", "span_as_req_root", requestParams)

            val uri = AIStudioHttpClient.buildUrl(request.host, path, chid, request.query)

            // vipType is fixed to POST_AS above, so the body always comes from buildAsParams.
            val finalParams = when (vipType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(chid, requestData)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    AIStudioHttpClient.buildCommentParams(chid, requestData, request.commentId.toString(), request.commentExtra)
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> requestData
                else -> emptyMap()
            }

            val connectTimeout = AIStudioHttpClient.connectTimeout()
            val readTimeout = AIStudioHttpClient.readTimeout()

            val netClient = NetClient.instance
            // Only the POST path sends the body and headers. Any other method becomes a GET with
            // no parameters and no headers.
            if (request.method == "POST") {
                val callback = SameNoteListV2Callback(chid, trace, requestParams, beginTime, cont)
                // The read timeout is passed before the connect timeout, in both calls.
                netClient.post(uri, finalParams, baseHeaders, readTimeout, connectTimeout, callback)
            } else {
                val callback = SameNoteListV2FallbackCallback(chid, trace, requestParams, beginTime, cont)
                netClient.get(uri, HashMap<String, String>(), readTimeout, connectTimeout, callback)
            }
        }
    }
}
