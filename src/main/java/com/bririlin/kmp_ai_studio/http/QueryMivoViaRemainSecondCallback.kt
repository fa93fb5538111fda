/*
 * Turns one HTTP result into the outcome of a suspended request, using the same steps as the first
 * callback. Timing, HTTP status and error text go into the shared traceParams map before
 * span_as_req and the trace are closed. The continuation is then resumed once per call: with the
 * decoded SpecialEffectConsumeResponse on a 200 response, or with an exception on a bad status, a
 * decode error or a transport failure.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import tracing.TraceReporter
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * HTTP回调Callback
 */
internal class QueryMivoViaRemainSecondCallback(
    private val requestId: String,
    private val traceReporter: TraceReporter,
    private val traceParams: MutableMap<String, String>,
    private val startTimeMs: Long,
    private val continuation: CancellableContinuation<Any?>
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        // Cost is the current timestamp minus the caller's start; for example, 5000 - 4200 is
        // recorded as "800".
        val costTime = (AppConfigProxy.getTimestamp() - startTimeMs).toString()
        traceParams["ascost"] = costTime
        traceParams["httpCode"] = response.httpCode.toString()
        traceParams["chid"] = requestId
        traceParams["req_id"] = requestId

        // 1. Check HTTP status
        if (response.httpCode != 200) {
            val errMsg = "HTTP error: ${response.httpCode}"
            traceParams["errorMsg"] = errMsg

            traceReporter.endSpan(
                "span_as_req",
                response.httpCode,
                traceParams
            )
            traceReporter.endTrace(-1, traceParams)
            // Returning the resume call exits before the decode step, so the continuation is never
            // resumed twice.
            return continuation.resumeWithException(
                NetworkException(response.httpCode, errMsg)
            )
        }

        // 2. Decode JSON to target type
        val respObj: AIStudioResponse = try {
            JsonCodec.instance.decode(SpecialEffectConsumeResponse.serializer(), response.jsonData.toString())
        } catch (e: Exception) {
            val errMsg = "Parse error: ${e.message}"
            traceParams["errorMsg"] = errMsg

            traceReporter.endSpan(
                "span_as_req",
                response.httpCode,
                traceParams
            )
            // The trace closes with 0 here even though the request failed; only the HTTP-status
            // and onFailure paths use -1.
            traceReporter.endTrace(0, traceParams)
            return continuation.resumeWithException(e)
        }
        traceParams["result_msg"] = respObj.msg.toString()
        // 3. Success logic
        val status = if(respObj.code == -1) -1 else 0
        // A body code of -1 marks the span -1, and any other code, including an absent error,
        // marks it 0.
        traceReporter.endSpan(
            "span_as_req",
            status,
            traceParams
        )
        traceReporter.endTrace(0, traceParams)
        continuation.resume(respObj)
    }

    override fun onFailure(code: Int, msg: String?) {
        val costTime = (AppConfigProxy.getTimestamp() - startTimeMs).toString()
        traceParams["ascost"] = costTime
        traceParams["httpCode"] = code.toString()
        // For request id r1 and msg timeout, the recorded text is "chid: r1 timeout".
        val errorMsg = "chid: $requestId $msg"
        traceParams["errorMsg"] = errorMsg
        traceParams["chid"] = requestId
        traceParams["req_id"] = requestId

        traceReporter.endSpan(
            "span_as_req",
            code,
            traceParams
        )
        traceReporter.endTrace(-1, traceParams)
        // Only msg reaches the caller's exception; the request id stays in the trace parameters.
        continuation.resumeWithException(Exception(msg))
    }
}
