/*
 * Turns NetClient's callback for a comment POST into the result of a suspended coroutine. Every
 * handler writes the elapsed time since startTime, the HTTP code and the request id into the
 * shared params map. It then closes span "span_as_req" before the trace and resumes the
 * continuation exactly once. Transport failures, non-200 statuses and undecodable bodies resume
 * with an exception, and a decoded 200 body resumes as the value.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter

internal class LikeCommentPostCallback(
    private val requestId: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val resumable: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    
    /**
     * The failure code becomes the span's result and the trace ends with -1. The thrown Exception
     * carries the bare message, while errorMsg gets the chid-prefixed text.
     */
    override fun onFailure(
        code: Int, 
        message: String?
    ) {
        val costTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()           
        params["ascost"] = costTime 
        params["httpCode"] = code.toString()
        val errorMsg = "chid: $requestId $message"
        params["errorMsg"] = errorMsg
        params["chid"] = requestId
        params["req_id"] = requestId
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)
        resumable.resumeWithException(Exception(message))
    }
    
    override fun onResponse(response: HttpResponse) {
        val finishTime = AppConfigProxy.instance.getTimestamp()
        val costTime = (finishTime - startTime).toString()
        params["ascost"] = costTime
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId
        
        // Non-200 statuses never reach the decoder. For example, a 500 ends the span with 500, the
        // trace with -1, and resumes with a NetworkException(500, ...).
        if (response.httpCode == 200) {
            val jsonData = response.jsonData.toString()
            // If decoding throws, the trace still ends with 0 while the caller receives the
            // exception.
            val commentResponse = try {
                JsonCodec.instance().decode(AIStudioCommentAddResponse.serializer(), jsonData)
            } catch (e: Exception) {
                params["errorMsg"] = "Parse error: ${e.message}"
                traceReporter.endSpan("span_as_req", response.httpCode, params)
                traceReporter.endTrace(0, params)
                resumable.resumeWithException(e)
                return
            }
            val result: AIStudioResponse = commentResponse
            params["result_msg"] = result.msg.toString()
            
            // The result is the same object as commentResponse. For example, code -1 gives a span
            // result of -1, and any other code, such as 0, gives 0. In both cases the response is
            // returned normally.
            val isSuccess = result.code != -1
            val spanResultCode = if (isSuccess) 0 else -1
            traceReporter.endSpan("span_as_req", spanResultCode, params)
            traceReporter.endTrace(0, params)
            resumable.resume(result)
        } else {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            resumable.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }       
    }
}
