/*
 * Turns one HTTP result into the outcome of a suspended request. It records timing, status and
 * error details in the shared traceParams map, closes the span_as_req span and the trace, and
 * resumes the continuation once per call. A 200 response is decoded as a
 * SpecialEffectConsumeResponse and resumed as a value. A non-200 status, a decode failure or a
 * transport failure resumes with an exception instead.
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
internal class QueryMivoViaRemainFirstCallback(
    private val requestId: String,
    private val traceReporter: TraceReporter,
    private val traceParams: MutableMap<String, String>,
    private val startTimeMs: Long,
    private val continuation: CancellableContinuation<Any?>
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        // Elapsed time since the caller's start stamp; for example, a start of 1000 and a current
        // time of 1250 give "250".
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
            // The return ends the method right after resuming, because a continuation may be
            // resumed only once.
            return continuation.resumeWithException(
                NetworkException(response.httpCode, errMsg)
            )
        }

        // 2. Decode JSON to target type
        val respObj: AIStudioResponse = try {
            JsonCodec.instance.decode(SpecialEffectConsumeResponse.serializer(), response.jsonData.toString())
        }  catch (e: Exception) {
            val errMsg = "Parse error: ${e.message}"
            traceParams["errorMsg"] = errMsg

            traceReporter.endSpan(
                "span_as_req",
                response.httpCode,
                traceParams
            )
            // A decode failure ends the trace with 0, while a non-200 status and onFailure end it
            // with -1.
            traceReporter.endTrace(0, traceParams)
            return continuation.resumeWithException(e)
        }
        traceParams["result_msg"] = respObj.msg.toString()
        // 3. Success logic
        val status = if(respObj.code == -1) -1 else 0
        // The span status follows the body's code: -1 when the server reports -1 and 0 for any
        // other code, while the trace ends with 0 in both cases.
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
        // The exception carries only msg, without the request id that errorMsg adds; a null msg
        // gives an exception with no message.
        continuation.resumeWithException(Exception(msg))
    }
}
