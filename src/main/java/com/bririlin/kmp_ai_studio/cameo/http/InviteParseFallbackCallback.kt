/*
 * Handles an HTTP callback with the same steps as InviteParseCallback. It records cost, status and
 * ids in the trace map, finishes span_as_req, reports a result and resumes the suspended coroutine
 * exactly once on each path. Failures and non-200 statuses resume with an exception, and a 200
 * body is decoded as CameoInviteeResponse.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoInviteeResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class InviteParseFallbackCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    override fun onFailure(errCode: Int, cancelMsg: String?) {
        val endTime = AppConfigProxy.timestamp
        // Cost is the end timestamp minus the start timestamp, written as a string; a start of 500
        // and an end of 820 give "320".
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = errCode.toString()
        params["errorMsg"] = "chid: $chid $cancelMsg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.finishSpan("span_as_req", errCode, params)
        traceReporter.reportResult(-1, params)
        // The exception carries cancelMsg as its message, which may be null, so the caller's
        // fallback text can become "null".
        continuation.resumeWithException(Exception(cancelMsg))
    }

    override fun onResponse(response: HttpResponse) {
        val endTime = AppConfigProxy.timestamp
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Any status other than exactly 200, including other 2xx codes, is treated as a failure
        // and resumes with a NetworkException carrying that status.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.finishSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonStr = response.jsonData.toString()
        val aiStudioResponse: AIStudioResponse = try {
            JsonCodec.getInstance().decodeFromString(CameoInviteeResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.finishSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(0, params)

            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = aiStudioResponse.msg.toString()

        // A body code of -1 marks the span -1 and anything else marks it 0, while the result
        // report is 0 in both cases, as it is on a parse error.
        traceReporter.finishSpan("span_as_req", if (aiStudioResponse.code == -1) -1 else 0, params)
        traceReporter.reportResult(0, params)

        continuation.resume(aiStudioResponse)
    }
}
