/*
 * Turns the HTTP result of a Cameo invite-creation call into the resumption of a suspended
 * coroutine, closing the request's tracing on the way. Each callback first writes elapsed time,
 * HTTP code and the request id into the shared commonDimensions map, then ends the "span_as_req"
 * span, then the trace, and only then resumes the continuation. A transport failure or any non-200
 * status resumes with an exception. A 200 body is decoded as CameoInviterResponse; a decode error
 * also resumes with an exception, and a decoded value resumes normally.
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
 * The map is mutated in place, so the caller's map sees every key written here; startTime must
 * come from AppConfigProxy.getTimestamp, since ascost is now minus startTime (start 1000, now 1350
 * gives "350").
 */
class InviteCreateCallback(
        val reqId: String,
        val traceTool: TraceReporter,
        val commonDimensions: MutableMap<String, String>,
        val startTime: Long,
        private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    /**
     * The span ends with the raw failure code and the trace with -1; errorMsg carries the reqId
     * prefix, but the thrown Exception holds only the message.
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

        // Any status other than exactly 200, including other 2xx codes such as 204, takes this
        // failure path.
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
                    // Decoding starts only after the status check, so a non-200 body is never
                    // parsed.
                    JsonCodec.json().decodeFromString(CameoInviterResponse.serializer(), jsonStr)
                } catch (e: Exception) {
                    commonDimensions["errorMsg"] = "Parse error: ${e.message}"
                    traceTool.endSpan("span_as_req", response.httpCode, commonDimensions)
                    traceTool.endTrace(0, commonDimensions)
                    continuation.resumeWithException(e)
                    return
                }
        commonDimensions["result_msg"] = parsed.msg.toString()
        // The span status is -1 only when the server code is -1; any other code, such as 1001, is
        // recorded as 0.
        traceTool.endSpan(
                "span_as_req",
                if (parsed.code == -1) -1 else 0,
                commonDimensions
        )
        traceTool.endTrace(0, commonDimensions)
        // A parsed response with code -1 still resumes normally, so the caller must inspect its
        // code.
        continuation.resume(parsed)
    }
}
