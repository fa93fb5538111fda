/*
 * Fetches one page of cameo profiles from the profile sync endpoint as a suspending call, bridging
 * NetClient's callback API into a coroutine. invoke builds the body from the cursor, resolves the
 * request config and starts a trace with a root span and a child span named span_as_req. It then
 * sends a POST or a GET depending on the config's method. Each callback records cost, HTTP code
 * and outcome in traceParams, ends the child span and the trace, and resumes the continuation
 * exactly once. Any exception other than cancellation is caught at the end and returned as a
 * response with code -1, so callers get a value instead of an error.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoSyncProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import app.bridge4.SubTrackManager
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resumeWithException

/**
 * cursor is placed into the request body as given, including when it is null.
 */
internal class SyncProfilesSuspend(private val cursor: Long?) {

    /**
     * The result is either the decoded server response or a locally built response with code -1
     * and the error text. A caller therefore cannot tell a local failure from a server reply whose
     * code is -1 by the code alone.
     */
    suspend operator fun invoke(): CameoSyncProfileResponse {
        val body = mutableMapOf(
            "platform" to "mobile",
            "cursor" to cursor
        )
        return try {
            val path = "/api/app/v1/cameo/profile/sync"
            val responseType = AIStudioApiResponseType.CAMEO_SYNC_PROFILE_LIST
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            // The block only starts the request and returns. The coroutine stays suspended until
            // one of the HttpCallback2 methods resumes the continuation.
            suspendCancellableCoroutine<CameoSyncProfileResponse> { continuation ->
                val chid = SubTrackManager.getTrackId()
                // The config supplies the host, HTTP method, extra query, and the comment app id
                // and key used by the request builders below.
                val config = AIStudioHttpClient.resolveRequestConfig(executeType, path, body, chid)
                val traceReporter = TraceParamsProvider.instance.traceHelper
                val traceParams = TraceParamsProvider.instance.commonDimensions
                var headers = HashMap<String, String>()
                // Only these endpoints carry the wpk trace headers
                if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = chid
                }
                // The trace must be started before the root span, and span_as_req is later opened
                // under that root. The callbacks close only span_as_req and the trace.
                traceReporter.startTrace("as_ai_editor_trace", chid)
                traceReporter.startRootSpan("span_as_req_root")
                traceParams["path"] = path
                traceParams["chid"] = chid
                traceParams["req_id"] = chid
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = responseType.name
                // The decoded host is used only as a trace dimension; buildUrl receives the raw
                // config.host.
                traceParams["as_host"] = AppConfigProxy.decodeValue(config.host)
                // startTime is read just before the span opens, and each callback subtracts it
                // from a fresh timestamp to fill ascost.
                val startTime = AppConfigProxy.getTimestamp()
                traceReporter.startSpan("span_as_req", "span_as_req_root", traceParams)
                val url = AIStudioHttpClient.buildUrl(config.host, path, chid, config.extraQuery)
                // With executeType fixed to POST_AS above, only the buildAsParams branch runs
                // here.
                val params = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(chid, body)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
                        chid, body, config.commentAppId.toString(), config.commentAppKey
                    )
                    AIStudioHttpClient.ExecuteType.POST_WST -> body
                    else -> emptyMap()
                }
                // Only the POST branch sends params and headers. The GET branch sends an empty
                // query map, so the body reaches the server only through POST.
                if (config.method == "POST") {
                    val readTimeout = AIStudioHttpClient.readTimeout()
                    val connectTimeout = AIStudioHttpClient.connectTimeout()
                    NetClient.post(url, params, headers, connectTimeout, readTimeout, object : HttpCallback2 {
                        override fun onResponse(response: HttpResponse) {
                            val costTime = AppConfigProxy.getTimestamp() - startTime
                            traceParams["ascost"] = costTime.toString()
                            traceParams["httpCode"] = response.httpCode.toString()
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid
                            // Only exactly 200 counts as success; any other code, including other
                            // 2xx codes, ends the span with that code, ends the trace with -1 and
                            // resumes with a NetworkException.
                            if (response.httpCode != 200) {
                                traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                                traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                traceReporter.endTrace(-1, traceParams)
                                continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                            } else {
                                val jsonData = response.jsonData.toString()
                                // If decoding fails, the span ends with the HTTP code and the
                                // trace with 0. The early return keeps the success path below from
                                // resuming the continuation a second time.
                                val result = try {
                                    JsonCodec.getJson().decodeFromString(CameoSyncProfileResponse.serializer(), jsonData)
                                } catch (e: Exception) {
                                    traceParams["errorMsg"] = "Parse error: ${e.message}"
                                    traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                    traceReporter.endTrace(0, traceParams)
                                    continuation.resumeWithException(e)
                                    return
                                }
                                traceParams["result_msg"] = result.msg.toString()
                                // The span status is -1 only when the server's code is -1; for
                                // example, a code of 0 or 5 both give 0.
                                traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                                traceReporter.endTrace(0, traceParams)
                                continuation.resumeWith(Result.success(result))
                            }
                        }

                        // Transport failures reuse the NetClient error code as httpCode and span
                        // status. The plain Exception that wraps the message is turned by the
                        // outer catch into a -1 response carrying that message.
                        override fun onFailure(code: Int, message: String) {
                            val costTime = AppConfigProxy.getTimestamp() - startTime
                            traceParams["ascost"] = costTime.toString()
                            traceParams["httpCode"] = code.toString()
                            traceParams["errorMsg"] = "chid: $chid $message"
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid
                            traceReporter.endSpan("span_as_req", code, traceParams)
                            traceReporter.endTrace(-1, traceParams)
                            continuation.resumeWithException(Exception(message))
                        }
                    })
                } else {
                    val query = HashMap<String, String>()
                    val readTimeout = AIStudioHttpClient.readTimeout()
                    val connectTimeout = AIStudioHttpClient.connectTimeout()
                    // This callback repeats the POST callback step for step, so any change to
                    // trace fields or error handling must be made in both places.
                    NetClient.get(url, query, connectTimeout, readTimeout, object : HttpCallback2 {
                        override fun onResponse(response: HttpResponse) {
                            val costTime = AppConfigProxy.getTimestamp() - startTime
                            traceParams["ascost"] = costTime.toString()
                            traceParams["httpCode"] = response.httpCode.toString()
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid
                            if (response.httpCode != 200) {
                                traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                                traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                traceReporter.endTrace(-1, traceParams)
                                continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                            } else {
                                val jsonData = response.jsonData.toString()
                                val result = try {
                                    JsonCodec.getJson().decodeFromString(CameoSyncProfileResponse.serializer(), jsonData)
                                } catch (e: Exception) {
                                    traceParams["errorMsg"] = "Parse error: ${e.message}"
                                    traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
                                    traceReporter.endTrace(0, traceParams)
                                    continuation.resumeWithException(e)
                                    return
                                }
                                traceParams["result_msg"] = result.msg.toString()
                                traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, traceParams)
                                traceReporter.endTrace(0, traceParams)
                                continuation.resumeWith(Result.success(result))
                            }
                        }

                        override fun onFailure(code: Int, message: String) {
                            val costTime = AppConfigProxy.getTimestamp() - startTime
                            traceParams["ascost"] = costTime.toString()
                            traceParams["httpCode"] = code.toString()
                            traceParams["errorMsg"] = "chid: $chid $message"
                            traceParams["chid"] = chid
                            traceParams["req_id"] = chid
                            traceReporter.endSpan("span_as_req", code, traceParams)
                            traceReporter.endTrace(-1, traceParams)
                            continuation.resumeWithException(Exception(message))
                        }
                    })
                }
            }
        } catch (th: Throwable) {
            // Cancellation is rethrown so a cancelled caller stops, instead of receiving a -1
            // response.
            if (th is CancellationException) throw th
            // The message comes from the caught exception; for example, onFailure(-2, "timeout")
            // yields CameoSyncProfileResponse(-1, "timeout"). A throwable without a message gives
            // the text "null".
            CameoSyncProfileResponse(-1, th.message.toString())
        }
    }
}
