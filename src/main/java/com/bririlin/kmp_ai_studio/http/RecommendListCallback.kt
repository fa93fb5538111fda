/*
 * Finishes one suspended recommend-list request from the HTTP client's callback. Each outcome
 * first records elapsed time, status, chid and req_id in the given trace map. It then closes the
 * "span_as_req" span and the trace, and resumes the continuation. A transport failure, a non-200
 * status or a decode error resumes with an exception. A decoded RecommendListResponse resumes
 * normally. The continuation accepts one resume only, so only one callback may run per instance.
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
 * 推荐列表请求回调
 */
class RecommendListCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<RecommendListResponse>
) : HttpCallback {
    override fun onFailure(code: Int, message: String) {
        // ascost is the current timestamp minus startTime, stored as text. For example, 2000 minus
        // 1800 gives "200".
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.finishTrace(-1, params)
        // The exception is thrown from the caller's suspension point, carrying only the client's
        // message.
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
            // A decode failure still finishes the trace with 0, while transport and status
            // failures finish it with -1.
            traceReporter.finishTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // A server code of -1 ends the span as -1, and any other code ends it as 0. In both cases
        // the result is returned to the caller.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.finishTrace(0, params)
        continuation.resume(result)
    }
}
