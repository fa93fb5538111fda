/*
 * Handles the outcome of an HTTP request for user identity. It records elapsed time, HTTP code and
 * request id into the shared params map, closes span "span_as_req" and the trace, then resumes the
 * waiting coroutine once on each path. Transport failures and non-200 codes resume with an
 * exception. A 200 body is decoded as UserIdentityResponse and resumed as the value, and a decode
 * failure resumes with the decoding exception.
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
class UserIdentityGetCallback(
    private val requestId: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback {

    /**
     * For a transport-level failure, errCode is used as both the httpCode entry and the span
     * status, and the trace ends with -1. The caller receives a plain Exception carrying errMsg
     * without the chid prefix.
     */
    override fun onFailure(errCode: Int, errMsg: String) {
        // Elapsed time since startTime, in the unit getTimestamp returns, stored as a string.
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

        // Any code other than exactly 200, including other 2xx codes, is reported as a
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
            // On a decode failure the span ends with the HTTP code and the trace ends with 0, not
            // -1, yet the caller still receives the exception.
            responseObj = JsonCodec.defaultJson().decodeFromString(UserIdentityResponse.serializer(), responseStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        // A decoded code of -1 marks the span -1 and any other code marks it 0. The trace always
        // ends 0 and the object is resumed as a success whatever its code.
        params["result_msg"] = responseObj.msg.toString()
        trace.endSpan("span_as_req",
            if (responseObj.code == -1) -1 else 0, params)
        trace.endTrace(0, params)

        continuation.resume(responseObj)
    }
}
