/*
 * Turns the outcome of an HTTP call into the resumption of a suspended coroutine, recording cost,
 * status and messages in a shared trace map and closing the span_as_req span. Transport failures
 * and non-200 statuses resume with an exception, and a 200 body is decoded as a
 * CameoInviteeResponse. On every path, each handler resumes the continuation exactly once.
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

class InviteParseCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {
    override fun onFailure(errCode: Int, cancelMsg: String?) {
        val endTime = AppConfigProxy.timestamp
        // Elapsed time is the difference of two AppConfigProxy timestamps; for example, a start of
        // 1000 and an end of 1250 give "250".
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = errCode.toString()
        params["errorMsg"] = "chid: $chid $cancelMsg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.finishSpan("span_as_req", errCode, params)
        traceReporter.reportResult(-1, params)
        // A null cancelMsg gives an exception with a null message; errCode is kept only in the
        // trace map.
        continuation.resumeWithException(Exception(cancelMsg))
    }

    override fun onResponse(response: HttpResponse) {
        val endTime = AppConfigProxy.timestamp
        params["ascost"] = (endTime - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.finishSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val jsonStr = response.jsonData.toString()
        // A decode failure still finishes the span and reports result 0, but it resumes with the
        // exception, so the caller sees a failure.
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

        // The span status comes from the body code: -1 gives -1, and any other code, such as 0 or
        // 5, gives 0. The reported result is 0 either way.
        traceReporter.finishSpan("span_as_req", if (aiStudioResponse.code == -1) -1 else 0, params)
        traceReporter.reportResult(0, params)

        continuation.resume(aiStudioResponse)
    }
}
