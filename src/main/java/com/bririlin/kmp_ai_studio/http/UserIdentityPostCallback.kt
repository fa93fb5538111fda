/*
 * Callback for a user identity HTTP request that writes elapsed time, HTTP code and request id
 * into the shared params map. It ends span "span_as_req" and the trace, then resumes the suspended
 * caller once per outcome. Transport failures and non-200 responses resume with an exception. A
 * 200 body is decoded as UserIdentityResponse and returned, and a decode failure resumes with the
 * decoding exception.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 用户身份请求的回调：把耗时与结果写入链路追踪，
 * 并以解析出的 UserIdentityResponse 或异常恢复协程
 */
class UserIdentityPostCallback(
    private val requestId: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback {

    /**
     * For a network-level failure, errCode serves as both the httpCode entry and the span status,
     * and the trace ends with -1. The caller receives a plain Exception with errMsg, not the
     * chid-prefixed text.
     */
    override fun onFailure(errCode: Int, errMsg: String) {
        // Elapsed time since startTime, in the unit getTimestamp returns, kept as a string in
        // params.
        val ascostAfter = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = ascostAfter
        params["httpCode"] = errCode.toString()
        params["errorMsg"] = "chid: $requestId $errMsg"
        params["chid"] = requestId
        params["req_id"] = requestId
        trace.endSpan("span_as_req", errCode, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(errMsg))
    }

    override fun onResponse(response: HttpResponse) {
        val ascostAfter = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = ascostAfter
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId

        // Only exactly 200 counts as success; every other code, 2xx included, becomes a
        // NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }

        val responseStr = response.jsonData.toString()
        val responseObj: AIStudioResponse
        try {
            // If decoding fails, the span closes with the HTTP code and the trace with 0, not -1,
            // while the caller still gets the exception.
            responseObj = JsonCodec.defaultJson().decodeFromString(UserIdentityResponse.serializer(), responseStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        // A decoded code of -1 sets the span status to -1 and every other code sets 0. The trace
        // ends with 0 and the object is resumed as a success in all cases.
        params["result_msg"] = responseObj.msg.toString()
        trace.endSpan("span_as_req",
            if (responseObj.code == -1) -1 else 0, params)
        trace.endTrace(0, params)

        continuation.resume(responseObj)
    }
}
