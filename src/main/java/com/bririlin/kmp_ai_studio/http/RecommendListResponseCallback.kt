/*
 * Turns the HTTP client's outcome into the result of a suspended call that expects a
 * RecommendListResponse. On every path it fills the shared trace map with cost, HTTP code, chid
 * and req_id, ends "span_as_req", finishes the trace and resumes the coroutine exactly once.
 * Failures of transport, status or JSON decoding surface as exceptions, and a decoded body is
 * returned as the value. Because the map is shared with whoever opened the span, the keys written
 * here are reported together with that caller's dimensions.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import json.appJson
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 返回 [RecommendListResponse] 的请求回调
 */
class RecommendListResponseCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<RecommendListResponse>
) : HttpCallback {
    override fun onFailure(code: Int, message: String) {
        // Elapsed cost is measured from the startTime supplied by the caller. For example, 500 and
        // 740 give "240".
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        // The error message carries the chid, so a failed call can be matched to its request.
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.finishTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.finishTrace(-1, params)
            // A NetworkException keeps the status, such as 404, so callers can tell an HTTP error
            // apart from other failures.
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }
        val json = response.jsonData.toString()
        val result = try {
            appJson().decodeFromString(RecommendListResponse.serializer(), json)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // When the body cannot be decoded, the span ends with the HTTP code, normally 200
            // here, and the trace finishes with 0.
            traceReporter.finishTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // The span status comes from the decoded code: -1 stays -1, and every other value becomes
        // 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.finishTrace(0, params)
        continuation.resume(result)
    }
}
