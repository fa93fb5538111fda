/*
 * Fetches the cameo profile list for one profile type and snapshot as a suspending call that
 * returns a CameoProfileResponse and does not throw. invoke packs the inputs into a parameter map
 * and asks AIStudioHttpClient for a request spec, URL and body, all keyed by one fresh request id.
 * It then opens a trace and a request span and sends the call through NetClient. The continuation
 * goes only to a callback object, so the call waits until that callback resumes it. Failures other
 * than cancellation return a response with code -1.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.cameo.http.data.ProfileType
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the inputs for one request; a null limit is still put into the parameter map, as a null
 * value.
 */
class ProfilesByTypeRequest(
    private val type: ProfileType,
    private val snapshotId: String,
    private val limit: Int?
) {

    suspend operator fun invoke(): CameoProfileResponse {
        // Everything from building the parameters to the network callback runs inside this try, so
        // a throw from any builder or trace call also ends as code -1.
        return try {
            val params = mutableMapOf<String, Any?>(
                "platform" to "mobile",
                "type" to type.value,
                "snapshotId" to snapshotId,
                "limit" to limit
            )
            val path = "/api/app/v1/cameo/profile/list"
            val responseType = AIStudioApiResponseType.CAMEO_PROFILE_LIST
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            // Waits until a callback resumes cont; because the wait is cancellable, cancelling the
            // caller ends it with a CancellationException, which the first catch rethrows.
            suspendCancellableCoroutine<AIStudioResponse> { cont ->
                val chid = RequestIdGenerator.nextId()
                val requestSpec = AIStudioHttpClient.buildRequestSpec(
                    executeType,
                    path,
                    params,
                    chid
                )
                val trace = TraceParamsProvider.instance.traceHelper
                val traceParams = TraceParamsProvider.instance.commonDimensions
                // Only these endpoints carry the wpk request headers
                var headers = HashMap<String, String>()
                if (path == "/api/app/v2/1/ai/image/query/function" ||
                    path == "/api/app/ai/content/recommon"
                ) {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = chid
                }
                // The order is trace, then root span, then the child span that names
                // span_as_req_root as its parent; the child is opened after traceParams are
                // filled, so it carries them.
                trace.startTrace("as_ai_editor_trace", chid)
                trace.startRootSpan("span_as_req_root")
                // These writes go into the map held by the shared TraceParamsProvider instance,
                // and the callback is later given that same map.
                traceParams["path"] = path
                traceParams["chid"] = chid
                traceParams["req_id"] = chid
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = responseType.name
                traceParams["as_host"] = AppConfigProxy.decodeValue(requestSpec.host)
                val startTime = AppConfigProxy.getTimestamp()
                trace.startSpan(
                    "span_as_req",
                    "span_as_req_root",
                    traceParams
                )
                val url = AIStudioHttpClient.buildUrl(
                    requestSpec.host,
                    path,
                    chid,
                    requestSpec.signature
                )
                // executeType is set to POST_AS above, so this request takes the buildAsBody
                // branch; any type not listed would send an empty map.
                val requestBody = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    AIStudioHttpClient.ExecuteType.POST_AS ->
                        AIStudioHttpClient.buildAsBody(chid, params)

                    AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                        AIStudioHttpClient.buildCommentBody(
                            chid,
                            params,
                            requestSpec.requestCode.toString(),
                            requestSpec.body
                        )

                    else -> emptyMap<String, Any?>()
                }
                val readTimeoutMs = AIStudioHttpClient.getReadTimeout()
                val connectTimeoutMs = AIStudioHttpClient.getConnectTimeout()

                // The method comes from the request spec, not from executeType; POST sends headers
                // and body, while the other branch calls getAsync with an empty parameter map and
                // no headers.
                if (requestSpec.method == "POST") {
                    val callback = GetProfilesByTypeCallbackA(
                        chid,
                        trace,
                        traceParams,
                        startTime,
                        cont
                    )
                    NetClient.postAsync(
                        url, requestBody,
                        headers, connectTimeoutMs, readTimeoutMs, callback
                    )
                } else {
                    val responseParams = HashMap<String, String>()
                    val callback = GetProfilesByTypeCallbackB(
                        chid,
                        trace,
                        traceParams,
                        startTime,
                        cont
                    )
                    NetClient.getAsync(
                        url, responseParams,
                        connectTimeoutMs, readTimeoutMs, callback
                    )
                }
            } as CameoProfileResponse
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other throwable, including an exception resumed by a callback, becomes code -1. A
            // missing message becomes the text "null".
            CameoProfileResponse(-1, e.message.toString())
        }
    }
}
