/*
 * Turns the result of a generate V2 request into an AIStudioResponse or an exception for the
 * suspended coroutine, after recording timing, status and outcome in the shared params map and
 * closing the "span_as_req" span and its trace. Every path resumes the continuation exactly once,
 * so each request should invoke only one callback method, and only once.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioJsonResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import json.appJson
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

class GenerateV2ResponseCallback (
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val cont: CancellableContinuation<AIStudioResponse>,
) : HttpCallback {
    override fun onResponse(response: HttpResponse) {
        // Elapsed time is the current timestamp minus startTime, for example 1350 minus 1000 gives
        // "350"; params belongs to the caller, so these keys remain in it afterwards.
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            cont.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }
        val jsonString = response.jsonData.toString()
        // If the body cannot be decoded, the span ends with the HTTP code, which is 200 at this
        // point, but the trace ends with 0, and the caller gets the decoding exception itself.
        val data: AIStudioResponse = try {
            appJson().decodeFromString(AIStudioJsonResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(0, params)
            cont.resumeWithException(e)
            return
        }
        params["result_msg"] = data.msg.toString()
        trace.endSpan("span_as_req", if (data.code == -1) -1 else 0, params)
        trace.endTrace(0, params)
        cont.resume(data)
    }

    override fun onFailure(code: Int, msg: String?) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        // errorMsg is prefixed with chid, which is also written under both chid and req_id so
        // either key identifies the request.
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        cont.resumeWithException(Exception(msg))
    }

}
