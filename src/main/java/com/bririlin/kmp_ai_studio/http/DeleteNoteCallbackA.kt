/*
 * Completes a suspended delete-note request from an HTTP callback. Each callback records elapsed
 * time, status and chid into params, ends span_as_req with that map, reports a result and resumes
 * the continuation exactly once. startTime is subtracted from AppConfigProxy.getTimestamp(), so it
 * has to come from that same clock.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

/**
 * The decoded DeleteNoteResponse resumes a continuation typed as AIStudioResponse, so callers
 * receive it through that supertype.
 */
class DeleteNoteCallbackA(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onResponse(response: HttpResponse) {
        val costTime = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = costTime.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Non-200 and transport failures report -1 and resume with an exception.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val responseBody = response.jsonData.toString()

        // A decoding failure resumes with that exception but reports 0, and ends the span with the
        // HTTP status, 200 on this path.
        val result = try {
            JsonCodec.json().decodeFromString(DeleteNoteResponse.serializer(), responseBody)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // A decoded code of -1 sets span status -1, e.g. 0 or 3 set 0; the response is still
        // returned.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.reportResult(0, params)
        continuation.resume(result)
    }

    /**
     * The failure text is prefixed with the chid, e.g. "chid: <chid> timeout".
     */
    override fun onFailure(httpCode: Int, message: String) {
        val timestamp = AppConfigProxy.getTimestamp()
        val costTime = timestamp - startTime
        params["ascost"] = costTime.toString()
        params["httpCode"] = httpCode.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", httpCode, params)
        traceReporter.reportResult(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
