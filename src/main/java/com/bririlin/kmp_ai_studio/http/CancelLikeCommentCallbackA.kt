/*
 * Handles the outcome of one suspended HTTP request and resumes its continuation once on every
 * path. Each outcome first writes timing, HTTP code and chid into the shared params map, then ends
 * the span_as_req span and the trace. The continuation then gets one of: a decoded
 * AIStudioCommentAddResponse, a NetworkException for a non-200 status, the decode exception, or a
 * plain Exception for a transport failure.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter

/**
 * params is the trace map handed in by the caller and is changed in place. startTime must come
 * from AppConfigProxy.getTimestamp() so the subtraction gives a real cost.
 */
class CancelLikeCommentCallbackA(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: kotlinx.coroutines.CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * Trace keys are filled before any branch so every outcome reports them; for example,
     * startTime 1500 and a timestamp of 1820 here record ascost "320".
     */
    override fun onResponse(response: HttpResponse) {

        //开始解析结果
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only an exact 200 counts as success, so 204 or 304 also take this branch; the span ends
        // with the raw status and the trace with -1.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan(
                "span_as_req",
                response.httpCode,
                params
            )
            traceReporter.endTrace(
                -1, params
            )
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonString = response.jsonData.toString()


        // The local val shadows the parameter only after its initializer, so response.httpCode in
        // the catch still reads the HttpResponse.
        val response = try {
            JsonCodec.instance.decodeFromString(AIStudioCommentAddResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan(
                "span_as_req",
                response.httpCode,
                params
            )
            traceReporter.endTrace(
                0, params
            )
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = response.msg.toString()
        // The span reports -1 only for a body code of exactly -1; any other body code, including
        // other error values, reports 0, and the trace ends with 0 either way.
        traceReporter.endSpan(
            "span_as_req",
            if (response.code == -1) -1 else 0,
            params
        )
        traceReporter.endTrace(
            0, params
        )
        continuation.resume(response)


    }

    /**
     * This is the transport-level path with no body to parse; errorMsg gets the chid prefix, for
     * example "chid: r1 timeout".
     */
    override fun onFailure(httpCode: Int, message: String) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = httpCode.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan(
            "span_as_req",
            httpCode,
            params
        )

        traceReporter.endTrace(-1, params )

        continuation.resumeWithException(Exception(message))
    }
}
