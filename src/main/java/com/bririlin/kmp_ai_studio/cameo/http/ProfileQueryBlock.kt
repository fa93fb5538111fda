/*
 * Builds one POST_AS request that queries a list of cameo profiles for the given text, snapshot id
 * and optional limit, then suspends until a callback resumes the coroutine. A single request id
 * from RequestIdGenerator links the URL, the body, the trace fields and the headers. Before the
 * request goes out, a trace is started with a root span and a child span. The trace params map,
 * start timestamp and continuation are then handed to whichever callback the prepared request's
 * method selects. Any non-cancellation failure comes back as a CameoProfileResponse with code -1
 * rather than as an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the query inputs; a null limit is still placed in the params map, as a null value under
 * "limit".
 */
internal class ProfileQueryBlock(
    private val text: String,
    private val snapshotId: String,
    private val limit: Int?
) {
    /**
     * The continuation's value is typed Any? and cast to CameoProfileResponse after resumption, so
     * a value of another type throws ClassCastException inside the try and also ends up as a code
     * -1 response.
     */
    suspend fun invoke(): CameoProfileResponse {
        // Any throwable raised while suspended, including an exception the callback resumes with,
        // becomes a response with code -1, except cancellation, which is rethrown. A null message
        // turns into the text "null".
        return try {
            suspendCancellableCoroutine<Any?> { continuation ->
                val path = "/api/app/v1/cameo/profile/queryList"
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                // One id per call, reused as the chid, the trace id, the chid and req_id trace
                // fields, the URL id and the x-wpk-reqid header.
                val chid = RequestIdGenerator.generate()

                val params =
                    mutableMapOf<String, Any?>(
                        "platform" to "mobile",
                        "text" to text,
                        "snapshotId" to snapshotId,
                        "limit" to limit
                    )
                // prepare supplies the host, query, method, comment id and app key used below; it
                // runs before tracing starts, so an exception from it skips all tracing and
                // surfaces as a code -1 response.
                val prepared =
                    AIStudioHttpClient
                        .prepare(executeType, path, params, chid)
                val traceHelper = TraceParamsProvider.instance.traceHelper
                val traceParams = TraceParamsProvider.instance.commonDimensions
                // Trace headers are only sent for a few specific endpoints
                val traceHeaders =
                    if (path == "/api/app/v2/1/ai/image/query/function"
                        || path == "/api/app/ai/content/recommon"
                    ) {
                        hashMapOf(
                            "x-wpk-bid" to "",
                            "x-wpk-traceid" to "",
                            "x-wpk-reqid" to chid
                        )
                    } else {
                        hashMapOf<String, String>()
                    }
                // Order matters: the trace opens first, then the root span, then the fields are
                // filled in, and only then does the child span "span_as_req" start under the root
                // with those fields.
                traceHelper.startTrace("as_ai_editor_trace", chid)
                traceHelper.startSpan("span_as_req_root")
                traceParams.put("path", path)
                traceParams.put("chid", chid)
                traceParams.put("req_id", chid)
                traceParams.put("as_type", executeType.name)
                traceParams.put("responseKind", AIStudioApiResponseType.CAMEO_QUERY_PROFILE_LIST.name)
                // The host is passed through AppConfigProxy.decodeValue only for the trace field;
                // the raw prepared.host() is what goes into the URL.
                traceParams.put(
                    "as_host",
                    AppConfigProxy.decodeValue(prepared.host())
                )
                // Taken just before the child span starts and handed to the callback as the
                // starting point for timing the request.
                val startTimeNative = AppConfigProxy.timestamp
                traceHelper.startChildSpan(
                    "span_as_req",
                    "span_as_req_root",
                    traceParams
                )
                val finalUrl =
                    AIStudioHttpClient.buildUrl(
                        prepared.host(),
                        path,
                        chid,
                        prepared.query
                    )

                // Since executeType is fixed to POST_AS above, only the buildParams branch is
                // taken here.
                val finalParams =
                    when (executeType) {
                        AIStudioHttpClient.ExecuteType.POST_AS ->
                            AIStudioHttpClient.buildParams(chid, params)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                            AIStudioHttpClient
                                .buildCommentBody(
                                    chid,
                                    params,
                                    prepared.commentId().toString(),
                                    prepared.appKey
                                )
                        AIStudioHttpClient.ExecuteType.POST_WST -> params
                        else -> emptyMap<String, Any?>()
                    }
                // The transport is chosen from prepared.method(), not from executeType; a GET
                // carries only the URL with prepared.query and sends neither the body nor the
                // trace headers.
                if (prepared.method() == "POST") {
                    NetClient.post(
                        finalUrl,
                        finalParams,
                        traceHeaders,
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        ProfileResponseCallback(
                            chid,
                            traceHelper,
                            traceParams,
                            startTimeNative,
                            continuation
                        )
                    )
                } else {
                    NetClient.get(
                        finalUrl,
                        HashMap<String, String>(),
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        ProfileFailureCallback(
                            chid,
                            traceHelper,
                            traceParams,
                            startTimeNative,
                            continuation
                        )
                    )
                }
            } as CameoProfileResponse
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller's coroutine propagates instead of being
            // turned into an error response.
            throw e
        } catch (e: Throwable) {
            CameoProfileResponse(
                -1,
                e.message.toString()
            )
        }
    }
}
