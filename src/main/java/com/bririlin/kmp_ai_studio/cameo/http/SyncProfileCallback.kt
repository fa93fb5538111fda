/*
 * Receives the outcome of a sync profile HTTP call, closes the "span_as_req" span and then the
 * trace, and resumes the suspended coroutine once on every path. Elapsed time, status, chid and
 * any error text are written into the shared params map before the span is ended. Transport
 * failures, non-200 responses and JSON parse errors resume with an exception; a decoded
 * CameoSyncProfileResponse resumes normally.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoSyncProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

/**
 * params is the caller's mutable map itself, not a copy, so every field added here is visible to
 * anyone else holding it.
 */
internal class SyncProfileCallback(
    private val chid: String,
    private val traceHelper: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    /**
     * Transport-level failure: the span ends with the given code, the trace ends with -1, and the
     * coroutine resumes with a plain Exception carrying msg.
     */
    override fun onFailure(code: Int, msg: String) {
        // Elapsed time since the request start, in AppConfigProxy.timestamp units.
        val endTime = AppConfigProxy.timestamp - startTime
        var finalParams = params
        finalParams.put(
            "ascost",
            endTime.toString()
        )
        finalParams.put("httpCode", code.toString())
        finalParams.put("errorMsg", "chid: " + chid + " " + msg)
        finalParams.put("chid", chid)
        finalParams.put("req_id", chid)
        traceHelper.endSpan("span_as_req", code, finalParams)
        traceHelper.endTrace(-1, finalParams)
        continuation.resumeWithException(
            Exception(msg)
        )
    }

    override fun onResponse(response: HttpResponse) {
        val endTime = AppConfigProxy.timestamp - startTime
        var finalParams = params
        finalParams.put(
            "ascost",
            endTime.toString()
        )
        finalParams.put(
            "httpCode",
            response.httpCode.toString()
        )
        finalParams.put("chid", chid)
        finalParams.put("req_id", chid)
        // Any status other than 200 counts as failure; for example, with 500 the span ends with
        // 500, the trace ends with -1, and the coroutine resumes with NetworkException(500, "HTTP
        // error: 500").
        if (response.httpCode != 200) {
            finalParams.put(
                "errorMsg",
                "HTTP error: " + response.httpCode
            )
            traceHelper.endSpan(
                "span_as_req",
                response.httpCode,
                finalParams
            )
            traceHelper.endTrace(-1, finalParams)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: " + response.httpCode
                )
            )
            return
        }
        val json = response.jsonData.toString()
        val responseData: AIStudioResponse
        try {
            responseData =
                JsonCodec.json()
                    .decodeFromString(CameoSyncProfileResponse.serializer(), json)
        } catch (e: Exception) {
            // A parse failure ends the span with the HTTP code (always 200 at this point) and the
            // trace with 0, then resumes with the decoding exception itself.
            finalParams.put("errorMsg", "Parse error: " + e.message)
            traceHelper.endSpan(
                "span_as_req",
                response.httpCode,
                finalParams
            )
            traceHelper.endTrace(0, finalParams)
            continuation.resumeWithException(e)
            return
        }
        // A null msg is recorded as "null". The span ends with -1 only when the decoded code is -1
        // and with 0 otherwise, while the trace always ends with 0 here.
        finalParams.put("result_msg", responseData.msg.toString())
        traceHelper.endSpan(
            "span_as_req",
            if (responseData.code == -1) -1 else 0,
            finalParams
        )
        traceHelper.endTrace(0, finalParams)
        continuation.resume(responseData)
    }
}
