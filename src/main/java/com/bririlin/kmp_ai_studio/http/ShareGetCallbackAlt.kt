/*
 * Bridges a single HTTP callback to a coroutine awaiting a share-get response, using the same
 * paths and trace keys as ShareGetCallback. Before resuming, it ends the "span_as_req" span and
 * the trace, after recording elapsed time, HTTP code and request id in the dimension map it was
 * given. A transport failure or a code other than 200 resumes with an exception and trace status
 * -1. A 200 body is decoded as JSON: a decode error is rethrown into the coroutine, and a decoded
 * response is returned to it.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * One instance serves one request; the continuation is resumed once on each path and never left
 * pending by these methods.
 */
class ShareGetCallbackAlt(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioShareGetResponse>
) : HttpCallback2 {
    
    override fun onFailure(httpCode: Int, msg: String?) {
        // Trace
        val howMuchTime = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = howMuchTime.toString()
        params["httpCode"] = httpCode.toString()
        // The message may be null, in which case the text "null" is reported and the Exception
        // carries a null message.
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", httpCode, params)
        traceReporter.endTrace(-1, params)
        
        continuation.resumeWithException(Exception(msg))
    }
    
    override fun onResponse(response: HttpResponse) {
        // Trace
        val howMuchTime = AppConfigProxy.instance.getTimestamp() - startTime
        params["ascost"] = howMuchTime.toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        
        // For example, a 404 ends both the span and the trace here and resumes with a
        // NetworkException holding 404.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            
            continuation.resumeWithException(
                NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            )
            return
        }
        
        // Parse.
        val responseText = response.jsonData.toString()
        val result = try {
            JsonCodec.instance().decode(
                AIStudioShareGetResponse.serializer(),
                responseText
            )
        } catch (e: Exception) {
            // Trace
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // The decode failure is traced with status 0 while the caller still receives the
            // exception.
            traceReporter.endTrace(0, params)
            
            continuation.resumeWithException(e)
            return
        }
        
        // Trace
        params["result_msg"] = result.msg.toString()
        // Only a business code of exactly -1 marks the span as failed; any other code counts as 0.
        val trReqCode = if (result.code == -1) - 1 else 0
        traceReporter.endSpan("span_as_req", trReqCode, params)
        traceReporter.endTrace(0, params)
        
        continuation.resume(result)
    }
}
