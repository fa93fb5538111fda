/*
 * Turns one HTTP callback into the result of a coroutine waiting for a share-get response, and
 * closes the request trace on every outcome before resuming it. Transport failures and non-200
 * codes end the trace with -1 and resume with an exception. A 200 body is decoded as JSON: a
 * decode failure resumes with that exception, and a decoded result resumes normally. Each path
 * first writes elapsed time, HTTP code and request id into the shared dimension map, so endSpan
 * and endTrace report them.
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
 * One instance serves one request, and each path through the two methods resumes the continuation
 * exactly once.
 */
class ShareGetCallback(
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
        
        // Only exactly 200 counts as success; for example a 204 or 301 takes this path and resumes
        // with a NetworkException that carries the code.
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
            // A parse failure ends the span with the HTTP code, normally 200 here, and ends the
            // trace with 0, unlike the -1 used for transport and HTTP errors.
            traceReporter.endTrace(0, params)
            
            continuation.resumeWithException(e)
            return
        }
        
        // Trace
        params["result_msg"] = result.msg.toString()
        // A business code of -1 gives span status -1, and any other code, for example 0 or 500,
        // gives 0; the trace itself always ends with 0 here.
        val trReqCode = if (result.code == -1) - 1 else 0
        traceReporter.endSpan("span_as_req", trReqCode, params)
        traceReporter.endTrace(0, params)
        
        continuation.resume(result)
    }
}
