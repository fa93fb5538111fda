/*
 * Completes a suspended random-prompt request from the network client's callbacks. Both handlers
 * write the elapsed time, HTTP code and request id into the trace params, close span_as_req and
 * the trace, and then resume the continuation. Each path through a handler resumes it once, with a
 * result or an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

class RandomPromptCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<CameoRandomPromptResponse>
) : HttpCallback2 {
    override fun onFailure(
        code: Int,
        message: String?
    ) {
        // Elapsed time is the current timestamp minus the start passed in; a start of 1000 and a
        // timestamp of 1250 give ascost 250.
        val cost = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = "$cost"
        params["httpCode"] = "$code"
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        // A null message gives an Exception with no message; the trace ends with -1 before the
        // caller resumes.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = "$cost"
        params["httpCode"] = "${response.httpCode}"
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200, including other 2xx codes, is a failure and the body is never
        // parsed.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }
        val jsonStr = response.jsonData.toString()
        val result = try {
            JsonCodec.json.decodeFromString(CameoRandomPromptResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // A body that fails to decode still ends the trace with 0, unlike the -1 of the HTTP
            // failures, while the caller gets the parse exception.
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = result.msg.toString()
        // The span status follows the server's code field: -1 stays -1 and every other value
        // becomes 0.
        trace.endSpan(
            "span_as_req",
            if (result.code == -1) -1 else 0,
            params
        )
        trace.endTrace(0, params)
        continuation.resume(result)

    }
}
