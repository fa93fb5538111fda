/*
 * Completes a suspended asset-delete request from an HttpCallback2. It records timing, HTTP code
 * and result fields into the caller's trace map and ends the "span_as_req" span and the trace. It
 * then resumes the continuation with a decoded ASDeleteListResponse or an exception. The caller
 * must have opened that trace and span before passing this callback to the network client.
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
 * chid is written as both chid and req_id. startTime is in milliseconds from
 * PlatformUtils.currentTimeMillis, so ascost is the elapsed request time. params is mutated in
 * place.
 */
class StudioAssetDeleteCallback(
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
        // Only status 200 counts as success; any other status resumes with a NetworkException
        // holding that code.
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
            // The span gets -1 only for a server code of -1, otherwise 0.
            traceReporter.endSpan("span_as_req", if (assetDeleteResponse.code == -1) -1 else 0, params)
            traceReporter.endTrace(0, params)
            continuation.resumeWith(Result.success(assetDeleteResponse))
        }
    }

    /**
     * A null message yields errorMsg "chid: <id> null" and an Exception with a null message.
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
