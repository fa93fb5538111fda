package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CameoInviteeResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.jsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Adapts the NetClient callback to the suspended call. Every path resumes the continuation once.
 */
internal class InviteParseCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: Continuation<CameoInviteeResponse>
) : HttpCallback2 {
    override fun onFailure(errorCode: Int, errorMsg: String) {
        // Elapsed time since startTime, kept as a string.
        val ascost = (AppConfigProxy.timestamp - startTime).toString()
        params["ascost"] = ascost
        params["httpCode"] = errorCode.toString()
        // The chid is prefixed so a failure message can be matched to its request.
        params["errorMsg"] = "chid: $chid $errorMsg"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", errorCode, params)
        trace.finishTrace(-1, params)
        continuation.resumeWithException(Exception(errorMsg))
    }

    override fun onResponse(response: HttpResponse) {
        val ascost = (AppConfigProxy.timestamp - startTime).toString()
        params["ascost"] = ascost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode == 200) {
            val jsonStr = response.jsonData.toString()
            val result = try {
                jsonCodec.decodeFromString(CameoInviteeResponse.serializer(), jsonStr)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                trace.endSpan("span_as_req", response.httpCode, params)
                // A body that fails to decode still finishes the trace with 0. Only transport and
                // HTTP errors finish it with -1.
                trace.finishTrace(0, params)
                continuation.resumeWithException(e)
                return
            }
            params["result_msg"] = result.msg.toString()
            // The span is marked -1 when the server code is -1, otherwise 0. The result is
            // returned in both cases.
            trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
            trace.finishTrace(0, params)
            continuation.resume(result)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.finishTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
    }
}
