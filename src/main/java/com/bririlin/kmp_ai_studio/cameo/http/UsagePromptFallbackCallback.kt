/*
 * Finishes one traced request and resumes the waiting coroutine with a decoded
 * AIStudioNoneDataResponse. Each path records elapsed time, the status and the request id in the
 * params map it was given, closes the span_as_req span and the trace, and resumes afterwards. A
 * 200 whose body decodes resumes with the value; a transport failure, any other status or a
 * decoding error resumes with an exception.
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

class UsagePromptFallbackCallback(
    private val requestId: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * Runs when the request fails without a response; the status code given here is stored as
     * httpCode, and a null message appears as "null" in errorMsg.
     */
    override fun onFailure(code: Int, message: String?) {
        // Stores current timestamp minus startTime as text, e.g. start 2000 and now 2040 give
        // "40".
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

        // Only exactly 200 is treated as success; 201 or 404 both go to the HTTP error branch.
        if (response.httpCode == 200) {
            val data = response.jsonData.toString()
            val aiStudioResponse = try {
                JsonCodec.json.decodeFromString(AIStudioNoneDataResponse.serializer(), data)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(0, params)
                continuation.resumeWithException(e)
                // Leaving here prevents the success path below from resuming an already resumed
                // continuation.
                return
            }

            params["result_msg"] = aiStudioResponse.msg.toString()
            // The span gets -1 only when the body code is -1, e.g. code 0 or 3 give 0, while the
            // trace is closed with 0 in both cases.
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
