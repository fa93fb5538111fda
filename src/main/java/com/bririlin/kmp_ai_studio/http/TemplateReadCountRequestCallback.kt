/*
 * Receives the outcome of one template read-count request, ends its child span "span_as_req" and
 * its trace, and resumes the waiting coroutine. Transport failures resume with a plain Exception,
 * non-200 statuses with a NetworkException, parse failures with the parse exception, and a 200
 * with a decodable body with the decoded response. Every path writes ascost, httpCode, chid and
 * req_id into the shared params map before the span and trace are closed, span first, so the
 * reported dimensions include them.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * startTime must come from the same AppConfigProxy.getTimestamp clock, since ascost is the
 * difference; a start of 1000 and a callback at 1250 report "250".
 */
class TemplateReadCountRequestCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<TemplateReadCountResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, message: String) {
        val duration = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = duration.toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid

        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        // A null-free message is required here, and the plain Exception carries it as its message.
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val duration = AppConfigProxy.getTimestamp() - startTime
        params["ascost"] = duration.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode != 200) {
            val errorMsg = "HTTP error: ${response.httpCode}"
            params["errorMsg"] = errorMsg

            // The span ends with the HTTP status itself, for example 500, and the trace with -1.
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, errorMsg))
            return
        }

        val jsonMsg = response.jsonData.toString()
        val resp = try {
            JsonCodec.json().decodeFromString(TemplateReadCountResponse.serializer(), jsonMsg)
        } catch (e: Exception) {
            val errorMsg = "Parse error: ${e.message}"
            params["errorMsg"] = errorMsg

            trace.endSpan("span_as_req", response.httpCode, params)
            // A parse failure still ends the trace with 0, unlike the HTTP and transport failures.
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = resp.msg.toString()
        // Only a decoded code of exactly -1 marks the span as failed; the response is returned
        // whatever its code.
        val spanStatus = if (resp.code == -1) -1 else 0

        trace.endSpan("span_as_req", spanStatus, params)
        trace.endTrace(0, params)
        continuation.resume(resp)
    }
}
