/*
 * Receives the result of a retried profile-query request and completes a waiting coroutine,
 * reporting tracing data for each outcome. Each branch stores elapsed time, HTTP code and chid in
 * the shared params map. It then closes the "span_as_req" span and the trace before resuming.
 * Transport failures, non-200 responses and JSON decode errors resume with an exception. A decoded
 * CameoQueryProfileResponse resumes normally.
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
 * The continuation is resumed once per callback, since every branch returns right after resuming.
 */
class MyProfileRetryCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(code: Int, msg: String?) {
        val httpClient = AIStudioHttpClient.instance
        // Cost is the current AppConfigProxy timestamp minus startTime, so a start of 500 and a
        // timestamp of 800 record "300".
        val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = code.toString()
        // chid is added to the error text, and a null msg appears as "null".
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)
        // The exception carries only msg, so the HTTP code is kept only in params.
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val httpClient = AIStudioHttpClient.instance
        val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only exactly 200 goes on to parsing; 201 or 204 resume with a NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonData = response.jsonData.toString()
        val result: AIStudioResponse = try {
            // Decode errors thrown here are caught below and passed to the continuation unchanged.
            JsonCodec.getJson().decodeFromString<CameoQueryProfileResponse>(CameoQueryProfileResponse.serializer(), jsonData)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // Decode failures close the trace with 0, not the -1 used for transport and HTTP
            // errors.
            traceReporter.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        // Trace
        params["result_msg"] = (result.msg ?: "null").toString()
        // Only a server code of exactly -1 marks the span as -1; every other code marks it 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.endTrace(0, params)

        continuation.resume(result)
    }
}
