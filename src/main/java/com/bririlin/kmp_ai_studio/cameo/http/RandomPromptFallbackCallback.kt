/*
 * Handles the network client's callbacks for a random-prompt request and completes the waiting
 * coroutine. Its steps match RandomPromptCallback. Each handler records the cost, HTTP code and
 * request id in the trace params, ends span_as_req and the trace, and resumes the continuation
 * once.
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

class RandomPromptFallbackCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<CameoRandomPromptResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String?) {

        // The cost runs from the caller's startTime until this callback: a start of 500 and a
        // current timestamp of 820 give ascost 320.
        val cost = AppConfigProxy.getTimestamp() - startTime

        params["ascost"] = "$cost"
        params["httpCode"] = "$code"
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)

        // Transport failures resume with a plain Exception carrying the client's message, which
        // may be null.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {

        val cost = AppConfigProxy.getTimestamp() - startTime

        params["ascost"] = "$cost"
        params["httpCode"] = "${response.httpCode}"
        params["chid"] = chid
        params["req_id"] = chid

        // Only 200 counts as success; for any other status the body is left unread and the caller
        // gets a NetworkException holding that status.
        if (response.httpCode != 200) {

            params["errorMsg"] = "HTTP error: ${response.httpCode}"

            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)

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
            JsonCodec.json.decodeFromString(CameoRandomPromptResponse.serializer(), json)
        } catch (e: Exception) {

            params["errorMsg"] = "Parse error: ${e.message}"

            trace.endSpan("span_as_req", response.httpCode, params)
            // A decode failure closes the trace with 0, not -1, though the exception still reaches
            // the caller.
            trace.endTrace(0, params)

            continuation.resumeWithException(e)

            return
        }

        params["result_msg"] = result.msg.toString()

        // A server code of -1 marks the span -1 and all other codes mark it 0; the decoded result
        // is passed to the caller either way.
        trace.endSpan(
            "span_as_req",
            if (result.code == -1) -1 else 0,
            params
        )

        trace.endTrace(0, params)

        continuation.resume(result)
    }
}
