/*
 * Completes a suspended comment request once NetClient reports back. Each handler writes the
 * elapsed time, HTTP code and request id into the shared trace params, ends span "span_as_req" and
 * then the trace, and resumes the continuation exactly once. A transport failure, a non-200 status
 * or a body that fails to decode resumes with an exception. A 200 response with a decodable body
 * resumes with the decoded AIStudioCommentAddResponse.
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

internal class LikeCommentCallback(
    private val requestId: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val resumable: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    
    /**
     * For a transport failure, the span is closed with the raw failure code and the trace with -1.
     * The coroutine receives an Exception holding only the message, without the chid prefix that
     * is recorded in errorMsg.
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
        
        // Only status 200 has its body decoded. Any other status, such as 404, closes the span
        // with that status and the trace with -1.
        if (response.httpCode == 200) {
            val jsonData = response.jsonData.toString()
            // A decode failure closes the trace with 0 but still resumes the caller with the
            // decode exception.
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
            
            // A business code of -1 only marks the span as -1. The coroutine still resumes
            // normally with the response, so the caller must check its code itself.
            val isSuccess = commentResponse.code != -1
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
