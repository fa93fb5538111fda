/*
 * Turns the network layer's callbacks for one traced profile request into the result of a
 * suspended coroutine. Each path first writes elapsed time, status code and chid into the shared
 * params map, then closes the "span_as_req" span and the trace, and only after that resumes the
 * continuation, so trace data is recorded before the caller goes on. A 200 body is decoded as
 * CameoProfileResponse and returned; transport failures, other status codes and decode errors
 * resume with an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter

class GetProfilesByTypeCallbackA(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(errCode: Int, msg: String?) {
        // Cost is the current timestamp minus the caller's startTime, stored as text; a start of
        // 1200 and a now of 1500 give "300".
        val timeCost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = timeCost
        params["httpCode"] = errCode.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        // req_id and chid carry the same value, so both keys identify this request in the trace.
        params["req_id"] = chid
        trace.endSpan("span_as_req", errCode, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        val timeCost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = timeCost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }
        val jsonString = response.jsonData.toString()
        val result = try {
            JsonCodec.json().decodeFromString(CameoProfileResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // A decode failure closes the span with the HTTP code (200 here) and the trace with 0,
            // while the earlier error paths close the trace with -1.
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // The span status follows the body: a code of -1 maps to -1, and any other code, such as 0
        // or 3, maps to 0.
        trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        trace.endTrace(0, params)

        continuation.resume(result)
    }
}
