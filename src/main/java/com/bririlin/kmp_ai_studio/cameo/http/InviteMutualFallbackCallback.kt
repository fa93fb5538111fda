/*
 * Finishes a suspended AIStudioResponse request when the network client calls back. Every path
 * records elapsed cost, the HTTP code and the request id in the shared params map and ends the
 * "span_as_req" span and the trace before resuming the continuation once. A transport failure or
 * any status other than 200 ends the trace with -1 and resumes with an exception. A decode failure
 * resumes with that exception, and a successfully decoded CameoSimpleResponse is returned as the
 * result.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoSimpleResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The params map is written in place, so its owner sees the added keys; the chid value is stored
 * as both "chid" and "req_id".
 */
class InviteMutualFallbackCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback {

    override fun onFailure(httpCode: Int, message: String?) {
        // Elapsed cost in getTimestamp units, e.g. start 2000 and now 2040 gives "40".
        val cost = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = cost.toString()
        params["httpCode"] = httpCode.toString()
        // A null message is rendered as text, e.g. chid "x9" gives "chid: x9 null".
        params["errorMsg"] = "chid: $chid $message"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", httpCode, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(message))
    }

    override fun onResponse(response: HttpResponse) {
        val cost = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = cost.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Any status other than exactly 200, including 201 or 204, is treated as an HTTP error.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }
        // The response JSON is converted to a string and then decoded with the response codec.
        val responseStr = response.jsonData.toString()
        val result: AIStudioResponse
        try {
            val json = JsonCodec.responseJson()
            result = json.decodeFromString(CameoSimpleResponse.serializer(), responseStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // The span carries the HTTP code, which is 200 on this path, while the trace is closed
            // with 0.
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // A business code of -1 gives the span -1; every other code, e.g. 0 or 3, gives 0, and the
        // trace ends with 0 regardless.
        trace.endSpan("span_as_req", if(result.code == -1) -1 else 0, params)
        trace.endTrace(0, params)
        continuation.resume(result)
    }

}
