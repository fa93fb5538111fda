/*
 * Completes a request whose trace and "span_as_req" span were opened by the caller. Each outcome
 * writes cost, HTTP code and chid into params, ends the span and then the trace through
 * traceReporter, and resumes the continuation once before returning. Transport failures and
 * non-200 codes resume with an exception, while 200 bodies are decoded as
 * CameoRecommendPromptResponse. params is changed in place, so the caller's map carries the final
 * values.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Reports the request trace and resumes [continuation] with the parsed prompt response.
 */
class RemakePromptCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any>
) : HttpCallback2 {
    /**
     * On a transport failure the span ends with the callback's own code and the trace with -1, and
     * the continuation receives a plain Exception whose message may be null.
     */
    override fun onFailure(code: Int, message: String?) {
        val client = AIStudioHttpClient.Companion.instance
        // Cost is the current AppConfigProxy timestamp minus the startTime the caller captured,
        // stored as text.
        val costTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = costTime
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid " + message
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan(
            "span_as_req",
            code,
            params
        )
        traceReporter.endTrace(
            -1,
            params
        )
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val client = AIStudioHttpClient.Companion.instance
        val costTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = costTime
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Only exactly 200 counts as success; 201 or 204, for example, end the trace with -1 and
        // resume with a NetworkException carrying that code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: " + response.httpCode
            traceReporter.endSpan(
                "span_as_req", response.httpCode,
                params
            )
            traceReporter.endTrace(
                -1,
                params
            )
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: " + response.httpCode
                )
            )
            return
        }
        //json
        val body = response.jsonData.toString()
        val result: AIStudioResponse
        try {
            result = JsonCodec.Companion.instance().decode(
                CameoRecommendPromptResponse.Companion.serializer(),
                body
            )
        } catch (e: Exception) {
            // A decode failure ends the span with the HTTP code (200 here) and the trace with 0,
            // then resumes with the decode exception itself.
            params["errorMsg"] = "Parse error: " + e.message
            traceReporter.endSpan(
                "span_as_req", response.httpCode,
                params
            )
            traceReporter.endTrace(
                0,
                params
            )
            continuation.resumeWithException(e)
            return
        }
        // 合并成功参数
        params["result_msg"] = result.msg.toString()
        // The span status is -1 only when the server code is -1; any other code, such as 1, is
        // reported as 0.
        traceReporter.endSpan(
            "span_as_req",
            if (result.code == -1) -1 else 0, params
        )
        traceReporter.endTrace(
            0,
            params
        )
        // Reached only after a successful decode; each earlier branch returns after its own
        // resume, so the continuation is never resumed twice.
        continuation.resume(result)
    }
}
