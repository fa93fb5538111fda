/*
 * Builds the cameo invite-parse POST, turns the callback-based NetClient call into a cancellable
 * suspend call, and maps the outcome to a CameoInviteeResponse. One fresh request id (chid) is
 * shared by the trace, the common trace dimensions and the URL signature, so every record of one
 * call can be matched to it. The trace and its root span are started before the request goes out.
 * The callback object receives the continuation, the trace helper, the dimension map and the start
 * time, and nothing in this function resumes the continuation itself.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.CameoInviteeResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * Sends the invite code and suspends until a callback resumes. Cancellation is rethrown. Any other
 * Throwable thrown while waiting, whether transport, HTTP or JSON, is returned as code -1 with the
 * exception message instead of being thrown.
 */
public suspend fun inviteParseRequest(inviteCode: String): CameoInviteeResponse {
    // Request body: the platform is fixed and only the invite code varies; the same map feeds both
    // createSpec and the body builder below.
    val map = mutableMapOf("platform" to "mobile", "inviteCode" to inviteCode)
    return try {
        val responseType = AIStudioApiResponseType.CAMEO_INVITE_PARSE
        val executeType = ExecuteType.POST_AS
        // executeType and path are constants here, so the when below always takes the POST_AS
        // branch.
        val path = "/api/app/v1/invite/parse"
        suspendCancellableCoroutine<AIStudioResponse> { cont ->
            val chid = RequestIdGenerator.generate()
            val spec = AIStudioHttpClient.createSpec(executeType, path, map, chid)
            val trace = TraceParamsProvider.instance.traceHelper
            val commonParams = TraceParamsProvider.instance.commonDimensions

            // Only these paths carry the wpk request headers
            var realHeader = HashMap<String, String>()
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                realHeader = HashMap()
                realHeader["x-wpk-bid"] = ""
                realHeader["x-wpk-traceid"] = ""
                realHeader["x-wpk-reqid"] = chid
            }
            trace.startTrace("as_ai_editor_trace", chid)
            trace.startSpan("span_as_req_root")
            // commonParams is written in place, so these keys are in the same map that is reported
            // with the span and handed to the callback.
            commonParams["path"] = path
            commonParams["chid"] = chid
            commonParams["req_id"] = chid
            commonParams["as_type"] = executeType.name
            commonParams["responseKind"] = responseType.name
            commonParams["as_host"] = AppConfigProxy.decodeValue(spec.url)
            // Passed to the callback as the request's start time.
            val startTime = AppConfigProxy.timestamp
            trace.reportSpan("span_as_req", "span_as_req_root", commonParams)
            // Signing combines the spec URL, path, chid and the spec's encode key; both branches
            // below send to the signed URL.
            val url2 = AIStudioHttpClient.signUrl(spec.url, path, chid, spec.encodeKey)
            // POST_AS and POST_COMMENT build the body from chid and map (POST_COMMENT adds the
            // spec's comment app id and token), POST_WST sends map unchanged, and any other type
            // sends an empty body.
            val params2: Map<String, String> = when (executeType) {
                ExecuteType.POST_AS -> AIStudioHttpClient.postAs(chid, map)
                ExecuteType.POST_COMMENT -> AIStudioHttpClient.postComment(
                    chid,
                    map,
                    spec.commentAppId.toString(),
                    spec.commentToken
                )
                ExecuteType.POST_WST -> map
                else -> emptyMap()
            }

            // The HTTP method comes from the spec, not from executeType: a POST sends params2 with
            // realHeader, otherwise a GET with empty headers and no body is sent and answered by a
            // separate callback class.
            if (spec.method == "POST") {
                val socketTimeout = AIStudioHttpClient.socketTimeout()
                val requestTimeout = AIStudioHttpClient.requestTimeout()
                NetClient.post(
                    url2,
                    params2,
                    realHeader,
                    requestTimeout,
                    socketTimeout,
                    InviteParseCallback(chid, trace, commonParams, startTime, cont)
                )
            } else {
                val getHeader = HashMap<String, String>()
                val socketTimeout = AIStudioHttpClient.socketTimeout()
                val requestTimeout = AIStudioHttpClient.requestTimeout()
                NetClient.get(
                    url2, getHeader, requestTimeout, socketTimeout,
                    InviteParseFallbackCallback(
                        chid,
                        trace,
                        commonParams,
                        startTime,
                        cont
                    )
                )
            }
        } as CameoInviteeResponse
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller still cancels; the Throwable branch below would
        // otherwise turn cancellation into a -1 response.
        throw e
    } catch (e: Throwable) {
        // A null e.message becomes the text "null" through toString; a failed cast of the resumed
        // value also ends up here.
        CameoInviteeResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
