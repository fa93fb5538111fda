/*
 * Sends an invite-bind request carrying the invite code and suspends until a network callback
 * resumes with the decoded response. Inside the suspension it makes one request id, prepares and
 * signs the request, opens a trace with a root span, and fills the trace map that is handed on to
 * the callback. The body is then transformed for the execute type and sent by POST or GET,
 * depending on the prepared method, with a different callback for each.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoSimpleResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException

/**
 * Suspends until the request callback resumes the continuation. Anything thrown here or resumed as
 * an exception, other than cancellation, becomes a CameoSimpleResponse with code -1; a null exception message yields the
 * text "null".
 */
suspend fun inviteMutualFollowing(inviteCode: String): CameoSimpleResponse =
    try {
        // Only these two fields are sent before transformation; the invite code is passed
        // unchanged, so an empty code is still posted.
        val params = mutableMapOf<String, String>().apply {
            put("platform", "mobile")
            put("inviteCode", inviteCode)
        }
        val requestPath = "/api/app/v1/invite/bind"
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // The continuation goes to the callback below; whatever AIStudioResponse it resumes with
        // is cast to CameoSimpleResponse after the block, and a value of another type throws
        // ClassCastException, which the Throwable catch turns into code -1.
        suspendCancellableCoroutine<AIStudioResponse> { cont ->
            val chid = RequestIdGenerator.nextId()
            val requestData = AIStudioHttpClient.prepareRequest(
                executeType = executeType,
                path = requestPath,
                params = params,
                requestId = chid,
            )
            val traceHelper = TraceParamsProvider.instance.traceHelper
            val traceParams = TraceParamsProvider.instance.commonDimensions
            val headers = HashMap<String, String>()
            // Trace headers are only sent for the image query and content recommendation paths
            if (requestPath == "/api/app/v2/1/ai/image/query/function" || requestPath == "/api/app/ai/content/recommon") {
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = chid
            }
            // The trace is started before the root span, and the map is filled between startSpan
            // and reportSpan so the span_as_req report carries the path, ids and host.
            traceHelper.startTrace("as_ai_editor_trace", chid)
            traceHelper.startSpan("span_as_req_root")
            traceParams["path"] = requestPath
            traceParams["chid"] = chid
            traceParams["req_id"] = chid
            traceParams["as_type"] = "POST_AS"
            traceParams["responseKind"] = "CAMEO_INVITE_BIND"
            traceParams["as_host"] = AppConfigProxy.decodeValue(requestData.url)
            // Passed to the callback as the start of this call's timing.
            val startTime = AppConfigProxy.timestamp
            traceHelper.reportSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(
                baseUrl = requestData.url,
                path = requestPath,
                requestId = chid,
                finalSignature = requestData.signature,
            )
            // Starts as the raw params; POST_AS and POST_COMMENT replace it with a transformed map
            // (POST_COMMENT also uses the prepared timestamp and nonce), POST_WST keeps it
            // unchanged, and any other type sends an empty map.
            var realParams: Map<String, String> = params
            when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS ->
                    realParams = AIStudioHttpClient.postAs(chid, realParams)
                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    realParams = AIStudioHttpClient.postComment(
                        chid,
                        realParams,
                        requestData.timestamp.toString(),
                        requestData.nonce,
                    )
                AIStudioHttpClient.ExecuteType.POST_WST -> {}
                else -> realParams = emptyMap()
            }
            val readTimeoutMs = AIStudioHttpClient.readTimeout
            val connectTimeoutMs = AIStudioHttpClient.connectTimeout
            // The prepared method, not the execute type, picks the verb; the GET branch passes a
            // fresh empty map instead of realParams and headers.
            if (requestData.method == "POST") {
                NetClient.post(
                    url,
                    realParams,
                    headers,
                    connectTimeoutMs,
                    readTimeoutMs,
                    InviteMutualCallback(
                        chid = chid,
                        trace = traceHelper,
                        params = traceParams,
                        startTime = startTime,
                        continuation = cont,
                    ),
                )
            } else {
                NetClient.get(
                    url,
                    HashMap<String, String>(),
                    connectTimeoutMs,
                    readTimeoutMs,
                    InviteMutualFallbackCallback(
                        chid = chid,
                        trace = traceHelper,
                        params = traceParams,
                        startTime = startTime,
                        continuation = cont,
                    ),
                )
            }
        } as CameoSimpleResponse
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming a -1 response.
        throw e
    } catch (e: Throwable) {
        CameoSimpleResponse(
            code = -1,
            msg = e.message.toString(),
        )
    }
