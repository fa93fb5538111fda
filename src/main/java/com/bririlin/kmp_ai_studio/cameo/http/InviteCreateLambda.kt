/*
 * Sends the cameo invite-create request and suspends the caller until a network callback resumes
 * it with a CameoInviterResponse. invoke first builds the request body from the constructor
 * values. Inside the suspension it opens a trace and a root span keyed by a fresh request id,
 * fills the trace parameter map and starts the request span. It then posts or gets, depending on
 * the method in the resolved request config. The chosen callback is handed the same request id,
 * trace, parameter map, start time and continuation, and resuming the coroutine is left to it.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoInviterResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.JsonObject
import codec.JsonCodec
import jsonutil.JsonUtils
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import cameo.http.data.CameoProfile

/**
 * The four constructor values become body fields of the same names; a null cameoProfiles is sent
 * as a null "cameoProfiles" entry rather than being dropped.
 */
class InviteCreateLambda(
    private val promptId: String,
    private val prompt: String,
    private val promptTemplate: String,
    private val cameoProfiles: List<CameoProfile>?
) {

    /**
     * Request failures are not thrown. Any Throwable other than a cancellation, including one the
     * callback resumes with, comes back as code -1 with its message. That message is the string "null" when the exception
     * has none.
     */
    suspend operator fun invoke(): CameoInviterResponse {
        // Relative path that buildUrl later joins with the resolved base URL; the header check
        // below compares against this same value.
        val url = "/api/app/v1/invite/create"

        // Each profile is encoded to JSON and turned into a map; anything that is not a JSON object becomes an empty map.
        val cameoProfilesJson = cameoProfiles?.map { profile ->
            val jsonElement = JsonCodec.defaultJson().encodeToJsonElement(CameoProfile.serializer(), profile)
            (jsonElement as? JsonObject)?.let { JsonUtils.toMap(it) } ?: mutableMapOf()
        }
        // Values are Any? because the profile entry is either null or a list of maps; mutableMapOf
        // keeps insertion order, so the fields stay in the order written.
        val params = mutableMapOf<String, Any?>(
            "platform" to "mobile",
            "promptId" to promptId,
            "prompt" to prompt,
            "promptTemplate" to promptTemplate,
            "cameoProfiles" to cameoProfilesJson
        )

        // The suspension sits inside the try so that an exception the callback resumes with is
        // rethrown here and caught below.
        return try {
            val responseType = AIStudioApiResponseType.CAMEO_INVITE_CREATE
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            suspendCancellableCoroutine<CameoInviterResponse> { continuation ->
                val requestId = RequestIdGenerator.instance.nextId()
                val requestConfig = AIStudioHttpClient.resolveRequest(executeType, url, params, requestId)
                val traceProvider = TraceParamsProvider.instance
                val trace = traceProvider.traceHelper
                val traceParams = traceProvider.traceParams
                var headers = HashMap<String, String>()
                // Extra request headers are only sent for the image query and recommendation endpoints.
                if (url == "/api/app/v2/1/ai/image/query/function" || url == "/api/app/ai/content/recommon") {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = requestId
                }
                // Order matters: the trace must exist before the root span, and the request span
                // started later names "span_as_req_root" as its parent.
                trace.startTrace("as_ai_editor_trace", requestId)
                trace.startRootSpan("span_as_req_root")
                traceParams["path"] = url
                traceParams["chid"] = requestId
                traceParams["req_id"] = requestId
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = responseType.name
                val appConfig = AppConfigProxy.instance
                traceParams["as_host"] = appConfig.hostOf(requestConfig.baseUrl)
                // Taken before dispatch and passed to the callback, which can measure cost against
                // it.
                val startTime = appConfig.timestamp
                trace.startSpan("span_as_req", "span_as_req_root", traceParams)
                val requestUrl = AIStudioHttpClient.buildUrl(requestConfig.baseUrl, url, requestId, requestConfig.pathSuffix)
                // With executeType fixed to POST_AS above, the body comes from buildAsParams;
                // POST_COMMENT would also add the comment key and sign, POST_WST would send params
                // unchanged, and any other type sends an empty map.
                val requestParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(requestId, params)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
                        requestId,
                        params,
                        requestConfig.commentKey.toString(),
                        requestConfig.commentSign
                    )
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    else -> emptyMap()
                }
                // The HTTP verb follows the resolved config's method, not executeType; any method
                // other than "POST" goes to get with an empty header map and no body.
                if (requestConfig.method == "POST") {
                    val netClient = NetClient.instance
                    val readTimeout = AIStudioHttpClient.readTimeout()
                    val connectTimeout = AIStudioHttpClient.connectTimeout()
                    val callback = InviteCreateCallback(requestId, trace, traceParams, startTime, continuation)
                    netClient.post(requestUrl, requestParams, headers, connectTimeout, readTimeout, callback)
                } else {
                    val netClient = NetClient.instance
                    val getHeaders = HashMap<String, String>()
                    val readTimeout = AIStudioHttpClient.readTimeout()
                    val connectTimeout = AIStudioHttpClient.connectTimeout()
                    val callback = InviteCreateFallbackCallback(requestId, trace, traceParams, startTime, continuation)
                    netClient.get(requestUrl, getHeaders, connectTimeout, readTimeout, callback)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the caller's scope propagates instead of
            // turning into a code -1 response.
            throw e
        } catch (e: Throwable) {
            CameoInviterResponse(-1, e.message.toString())
        }
    }


}
