/*
 * Closes the request trace and resumes the waiting coroutine, handling each outcome exactly as
 * InviteRandomScriptCallback does. Before closing span_as_req and the trace, every path records
 * elapsed cost, HTTP code, chid and req_id into the caller's params map, mutating it in place. The
 * continuation is resumed once per path, with a decoded CameoRandomPromptResponse on success or an
 * exception on transport, status or decode failure.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter

internal class InviteRandomScriptRetryCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {

    override fun onFailure(errorCode: Int, errorMsg: String?) {
        // Elapsed time is measured against the startTime captured before the request, e.g. start
        // 500 and now 800 store "300".
        val endTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = endTime
        params["httpCode"] = errorCode.toString()
        params["errorMsg"] = "chid: $chid $errorMsg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", errorCode, params)
        // Transport failures end the trace with -1 and the span with the raw error code.
        traceReporter.endTrace(-1, params)
        val msg = Result.failure<AIStudioResponse>(Exception(errorMsg))
        continuation.resumeWith(msg)
    }

    override fun onResponse(response: HttpResponse) {
        val endTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = endTime
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only an exact 200 continues to decoding; a 204, for example, resumes with
        // NetworkException carrying 204.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            val msg = Result.failure<AIStudioResponse>(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            continuation.resumeWith(msg)
            return
        }

        val bodyStr = response.jsonData.toString()
        val gson: AIStudioResponse = try {
            JsonCodec.getJson().decodeFromString(CameoRandomPromptResponse.serializer(), bodyStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // A decode failure resumes with the decoder's own exception but still ends the trace
            // with 0.
            traceReporter.endTrace(0, params)
            val msg = Result.failure<AIStudioResponse>(e)
            continuation.resumeWith(msg)
            return
        }
        val resultMsg = gson.msg.toString()
        params["result_msg"] = resultMsg
        // A server code of -1 marks the span as -1 and every other code marks it 0, though the
        // trace ends with 0 either way.
        val code = if (gson.code == -1) -1 else 0
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(0, params)
        continuation.resumeWith(Result.success(gson))
    }
}
