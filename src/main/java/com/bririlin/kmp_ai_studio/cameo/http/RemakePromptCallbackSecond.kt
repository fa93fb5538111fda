/*
 * Completes a request whose trace and "span_as_req" span were opened elsewhere, following the same
 * steps as RemakePromptCallback. Every outcome records cost, HTTP code and chid in the shared
 * params map, ends the span and then the trace, and resumes the continuation exactly once.
 * Failures and non-200 responses resume with an exception, and 200 responses decode the JSON body
 * into CameoRecommendPromptResponse.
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
class RemakePromptCallbackSecond(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any>
) : HttpCallback2 {
    /**
     * A transport failure ends the span with the given code and the trace with -1, and resumes
     * with an Exception holding a possibly null message.
     */
    override fun onFailure(code: Int, message: String?) {
        val client = AIStudioHttpClient.Companion.instance
        // The elapsed time is the AppConfigProxy timestamp minus startTime, written as a string.
        val costTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = costTime
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid " + message
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan(
            "span_as_req",
            code, params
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
        // Any code other than 200, for example 500, sets errorMsg, ends the trace with -1 and
        // resumes with NetworkException(500, "HTTP error: 500").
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
                CameoRecommendPromptResponse.Companion.serializer(), body
            )
        } catch (e: Exception) {
            // A parse failure ends the span with the HTTP code and the trace with 0 before passing
            // the decode exception to the continuation.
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
        // Only a server code of -1 marks the span -1; every other code is reported as 0.
        traceReporter.endSpan(
            "span_as_req",
            if (result.code == -1) -1 else 0, params
        )
        traceReporter.endTrace(
            0, params
        )
        // Resumes with the decoded result only on this path; the earlier branches return after
        // their own resume.
        continuation.resume(result)
    }
}
