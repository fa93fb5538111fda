/*
 * Carries out the same sequence as InviteCreateCallback for a retried invite-creation request:
 * stamp timing, HTTP code and request id into commonDimensions, end "span_as_req", end the trace,
 * then resume the continuation. Transport failures and non-200 statuses resume with exceptions. A
 * 200 body decoded as CameoInviterResponse becomes the resumed value, and a decoding failure
 * becomes an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoInviterResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

/**
 * startTime is subtracted from AppConfigProxy.getTimestamp to give ascost, so both must use that
 * clock; commonDimensions is written in place.
 */
class InviteCreateRetryCallback(
        val reqId: String,
        val traceTool: TraceReporter,
        val commonDimensions: MutableMap<String, String>,
        val startTime: Long,
        private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    /**
     * The trace result is -1 here, while the span keeps the failure code passed in by the network
     * layer.
     */
    override fun onFailure(code: Int, message: String) {
        val costTime = AppConfigProxy.getTimestamp() - startTime
        commonDimensions["ascost"] = costTime.toString()
        commonDimensions["httpCode"] = code.toString()
        commonDimensions["errorMsg"] = "chid: $reqId $message"
        commonDimensions["chid"] = reqId
        commonDimensions["req_id"] = reqId
        traceTool.endSpan("span_as_req", code, commonDimensions)
        traceTool.endTrace(-1, commonDimensions)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val costTime = AppConfigProxy.getTimestamp() - startTime
        commonDimensions["ascost"] = costTime.toString()
        commonDimensions["httpCode"] = response.httpCode.toString()
        commonDimensions["chid"] = reqId
        commonDimensions["req_id"] = reqId

        // A NetworkException keeps the status code, so callers can tell an HTTP rejection from a
        // transport failure.
        if (response.httpCode != 200) {
            commonDimensions["errorMsg"] = "HTTP error: ${response.httpCode}"

            traceTool.endSpan("span_as_req", response.httpCode, commonDimensions)
            traceTool.endTrace(-1, commonDimensions)
            continuation.resumeWithException(
                    NetworkException(
                            response.httpCode,
                            "HTTP error: ${response.httpCode}"
                    )
            )
            return
        }
        // 2. 先尝试解析，再决定是否 resume

        val jsonStr = response.jsonData.toString()
        val parsed =
                try {
                    // response.jsonData is stringified before decoding, and decoding runs only for
                    // status 200.
                    JsonCodec.json().decodeFromString(CameoInviterResponse.serializer(), jsonStr)
                } catch (e: Exception) {
                    commonDimensions["errorMsg"] = "Parse error: ${e.message}"
                    traceTool.endSpan("span_as_req", response.httpCode, commonDimensions)
                    traceTool.endTrace(0, commonDimensions)
                    continuation.resumeWithException(e)
                    return
                }
        commonDimensions["result_msg"] = parsed.msg.toString()
        // A server code of -1 marks the span -1; every other code, for example 0 or 500, marks it
        // 0.
        traceTool.endSpan(
                "span_as_req",
                if (parsed.code == -1) -1 else 0,
                commonDimensions
        )
        traceTool.endTrace(0, commonDimensions)
        // The parsed value is resumed even when its code signals failure.
        continuation.resume(parsed)
    }
}
