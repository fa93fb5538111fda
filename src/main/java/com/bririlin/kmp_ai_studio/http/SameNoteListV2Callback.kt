/*
 * Adapts a network callback to the continuation of a suspended note-list fetch and reports the
 * outcome on the request's trace. Each outcome first writes the elapsed cost, the HTTP code and
 * the request id into the shared params map. A transport failure or a status other than 200
 * resumes the coroutine with an exception. A 200 body is decoded into SameNoteListResponse and
 * resumed as the result.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SameNoteListResponse
import codec.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * HttpCallback2 → suspendCancellableCoroutine 桥接。
 */
class SameNoteListV2Callback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startMillis: Long,
    private val continuation: CancellableContinuation<SameNoteListResponse>,
) : HttpCallback2 {
    override fun onFailure(httpCode: Int, message: String?) {
        // The cost uses the same clock as the beginTime taken in fetch, so it is measured in that
        // clock's units.
        val cost = AppConfigProxy.instance.getTimestamp() - startMillis
        params["ascost"] = cost.toString()
        params["httpCode"] = httpCode.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", httpCode, params)
        trace.finish(-1, params)
        // A null message yields an exception with a null message; invoke then reports the text
        // "null".
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = AppConfigProxy.instance.getTimestamp() - startMillis
        params["ascost"] = cost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than exactly 200, including other 2xx codes, is treated as a failure.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.finish(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val jsonStr = response.jsonData.toString()
        val parsed = try {
            JsonCodec.instance().decode(SameNoteListResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // A parse failure closes the span with the HTTP code, which is 200 here, and finishes
            // the trace with 0 rather than -1.
            trace.finish(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = parsed.msg.toString()
        // Only a body code of -1 marks the span as failed. For example, a body code of 500 still
        // gives 0, and the trace always finishes with 0 on this path.
        val traceResult = if (parsed.code == -1) -1 else 0
        trace.endSpan("span_as_req", traceResult, params)
        trace.finish(0, params)
        continuation.resume(parsed)
    }
}
