/*
 * Callback that finishes a suspended asset-delete request once the network client answers. It runs
 * the same steps as StudioAssetDeleteCallback: write timing and result fields into the shared
 * trace map, end the "span_as_req" span and the trace, then resume the continuation once with an
 * ASDeleteListResponse or an exception. It depends on the caller having started that trace and
 * span, and on startTime coming from PlatformUtils.currentTimeMillis.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import platform.PlatformUtils
import tracing.TraceReporter
import kotlin.coroutines.resumeWithException

/**
 * The same chid fills both the chid and req_id trace fields. params is the caller's map and is
 * modified in place.
 */
class StudioAssetDeleteListener(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASDeleteListResponse>,
) : HttpCallback2 {
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (PlatformUtils.currentTimeMillis() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Any status other than 200 is reported as a NetworkException carrying that status code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        } else {
            val jsonData = response.jsonData.toString()
            val assetDeleteResponse = try {
                JsonCodec.json().decodeFromString(ASDeleteListResponse.serializer(), jsonData)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(0, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = assetDeleteResponse.msg.toString()
            // A server code of -1 marks the span -1; every other code marks it 0, while the trace
            // is ended with 0.
            traceReporter.endSpan("span_as_req", if (assetDeleteResponse.code == -1) -1 else 0, params)
            traceReporter.endTrace(0, params)
            continuation.resumeWith(Result.success(assetDeleteResponse))
        }
    }

    /**
     * Failure without an HTTP response ends both span and trace. If message is null, the text
     * recorded is "chid: <id> null".
     */
    override fun onFailure(code: Int, message: String?) {
        params["ascost"] = (PlatformUtils.currentTimeMillis() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }

}
