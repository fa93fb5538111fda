/*
 * Completes one traced request and resumes a suspended caller with a decoded
 * AIStudioNoneDataResponse. Both methods first write elapsed time, status and the request id into
 * the shared params map, then end the span_as_req span and the trace, and only then resume the
 * continuation. Only a 200 with a parsable body resumes normally; transport failures, other
 * statuses and parse errors resume with an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioNoneDataResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

class UsagePromptCallback(
    private val requestId: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * Used when no HTTP response arrives; a null message shows up as "null" in errorMsg and
     * becomes a null exception message.
     */
    override fun onFailure(code: Int, message: String?) {
        // Elapsed time is the current timestamp minus the caller's start time, e.g. start 1000 and
        // now 1350 store "350".
        params["ascost"] = (AppConfigProxy.apply {  }.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId $message"
        params["chid"] = requestId
        params["req_id"] = requestId
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)

        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppConfigProxy.apply {  }.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId

        // Any other status, such as 204 or 500, takes the error branch even when the body would
        // parse.
        if (response.httpCode == 200) {
            val data = response.jsonData.toString()
            val aiStudioResponse = try {
                JsonCodec.json.decodeFromString(AIStudioNoneDataResponse.serializer(), data)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(0, params)
                continuation.resumeWithException(e)
                // Returning here keeps the code below from resuming the continuation a second
                // time.
                return
            }

            params["result_msg"] = aiStudioResponse.msg.toString()
            // Only a body code of -1 marks the span as failed, e.g. code 5 ends it with 0; the
            // trace ends with 0 either way.
            val errorCode = if (aiStudioResponse.code == -1) -1 else 0
            traceReporter.endSpan("span_as_req", errorCode, params)
            traceReporter.endTrace(0, params)
            continuation.resume(aiStudioResponse)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
    }
}
