/*
 * Finishes one suspended idea-list request from the HTTP client's callback. It writes timing,
 * status and error details into the trace parameter map it was given, closes the "span_as_req"
 * span and the trace, and then resumes the waiting coroutine. A transport failure, a non-200
 * status or a body that fails to decode resumes it with an exception. Only a decoded
 * IdeaListResponse resumes it normally. A continuation can be resumed just once, so only one of
 * the two callbacks may run for each instance.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import json.appJson
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 创意推荐列表请求回调
 */
class IdeaListCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<IdeaListResponse>
) : HttpCallback {
    override fun onFailure(code: Int, message: String) {
        // ascost is the time since the start timestamp that IdeaListRequest took before opening
        // the span. For example, a start of 1000 and a current value of 1350 give "350".
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.finishTrace(-1, params)
        // IdeaListRequest.load catches this plain Exception and turns it into a response with code
        // -1 and a null payload.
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
            // A NetworkException is the one type that load maps to code -2 rather than -1.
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
            appJson().decodeFromString(IdeaListResponse.serializer(), json)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.finishTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // The span status follows the server's own code. A code of -1 ends the span as -1, and any
        // other value, such as 0 or 5, ends it as 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.finishTrace(0, params)
        continuation.resume(result)
    }
}
