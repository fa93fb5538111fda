/*
 * Turns a callback-based profile-query HTTP request into a coroutine result and records trace data
 * for each outcome. Every path writes the elapsed time, HTTP code and chid into the shared params
 * map. It then ends the "span_as_req" span and the trace, and resumes the continuation. The
 * continuation gets an exception on transport failure, on a non-200 status or on a parse error.
 * Otherwise it gets the decoded CameoQueryProfileResponse.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import mi.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * params is changed in place, so the caller's map also holds these keys once the callback has run.
 */
class MyProfileCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, msg: String?) {
        val httpClient = AIStudioHttpClient.instance
        // Elapsed time uses the AppConfigProxy clock: startTime 1000 and timestamp 1350 give
        // ascost "350".
        val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = code.toString()
        // When msg is null, the string template writes the text "null".
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)
        // Each path resumes exactly once and then ends, because a second resume on a continuation
        // throws.
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val httpClient = AIStudioHttpClient.instance
        val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status except exactly 200 is treated as a failure, including other 2xx codes such as
        // 204.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonData = response.jsonData.toString()
        val result: AIStudioResponse = try {
            // The response is decoded as the concrete CameoQueryProfileResponse and held as
            // AIStudioResponse for the resume.
            JsonCodec.getJson().decodeFromString<CameoQueryProfileResponse>(CameoQueryProfileResponse.serializer(), jsonData)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // A parse error ends the trace with 0, while transport and HTTP failures end it with
            // -1.
            traceReporter.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        // Trace
        params["result_msg"] = (result.msg ?: "null").toString()
        // The span reports -1 only when the server code is exactly -1; a code of 2, for example,
        // reports 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.endTrace(0, params)

        continuation.resume(result)
    }
}
