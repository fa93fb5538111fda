/*
 * Bridges the network layer's callbacks for one traced profile request to a waiting coroutine.
 * Before resuming, every path records cost, status and chid in the params map handed in by the
 * caller and closes the "span_as_req" span and then the trace, so the trace is finished before the
 * continuation runs. Only an HTTP 200 response whose JSON decodes into CameoProfileResponse
 * resumes normally; a transport failure, any other status, or a decode error resumes with an
 * exception.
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

class GetProfilesByTypeCallbackB(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onFailure(errCode: Int, msg: String?) {
        val timeCost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = timeCost
        params["httpCode"] = errCode.toString()
        // The error text is prefixed with the chid, so a failure with msg "timeout" and chid "c1"
        // records "chid: c1 timeout"; a null msg appears as "null".
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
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
        // Any status other than exactly 200, including other 2xx codes such as 204, is treated as
        // an error and ends the trace with -1.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }
        // The body is re-serialized to a string so the shared JSON codec can decode it into the
        // typed response.
        val jsonString = response.jsonData.toString()
        val result = try {
            JsonCodec.json().decodeFromString(CameoProfileResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // On a parse error the trace ends with 0, not -1, and the span gets the HTTP status.
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // Only a body code of -1 marks the span as failed; the trace still ends with 0.
        trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        trace.endTrace(0, params)

        continuation.resume(result)
    }
}
