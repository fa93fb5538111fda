/*
 * Turns one batch profile HTTP call into the result of a suspended coroutine. Each outcome writes
 * elapsed time, status and chid into the shared tags map, reports a "span_as_req" span and a
 * finish code through the reporter, and then resumes the continuation. A 200 response is decoded
 * from JSON into CameoProfileResponse. A transport failure, a non-200 status or a decode error
 * resumes with an exception. Tags are written into the map passed in, so the caller's map holds
 * them afterwards.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import app.bridge4.AppConfigProxy
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Records timing and result tags for a batch profile query and resumes the waiting coroutine.
 */
class BatchProfileCallbackPrimary(
    private val chid: String,
    private val reporter: TraceReporter,
    private val tags: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any?>
) : HttpCallback2 {
    
    override fun onFailure(statusCode: Int, message: String?) {
        // ascost is now minus startTime as a string: a start of 1000 and a current timestamp of
        // 1250 give "250", in whatever unit AppConfigProxy.getTimestamp uses.
        tags["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        tags["httpCode"] = statusCode.toString()
        tags["errorMsg"] = "chid: $chid $message"
        tags["chid"] = chid
        // req_id takes the same value as chid.
        tags["req_id"] = chid
        
        reporter.recordSpan("span_as_req", statusCode, tags)
        reporter.finish(-1, tags)
        // A null message produces an exception with a null message, and the caller's suspended
        // call throws it.
        continuation.resumeWithException(Exception(message))
    }
    
    override fun onResponse(response: HttpResponse) {
        tags["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        tags["httpCode"] = response.httpCode.toString()
        tags["chid"] = chid
        tags["req_id"] = chid
        
        // Only exactly 200 counts as success; any other code, including other 2xx codes, takes the
        // error branch.
        if (response.httpCode == 200) {
            val jsonData = response.jsonData.toString()
            val result: CameoProfileResponse
            try {
                result = JsonCodec.json().decodeFromString(CameoProfileResponse.serializer(), jsonData)
            } catch (e: Exception) {
                tags["errorMsg"] = "Parse error: ${e.message}"
                reporter.recordSpan("span_as_req", response.httpCode, tags)
                reporter.finish(0, tags)
                // The return stops the success path below from resuming the continuation a second
                // time.
                continuation.resumeWithException(e)
                return
            }
            tags["result_msg"] = result.msg.toString()
            
            // The span status follows the body's code: -1 is reported as -1 and any other value as
            // 0, while the continuation is still resumed with the result in both cases.
            reporter.recordSpan("span_as_req", if (result.code == -1) -1 else 0, tags)
            reporter.finish(0, tags)
            
            continuation.resume(result)
        } else {
            tags["errorMsg"] = "HTTP error: ${response.httpCode}"
            reporter.recordSpan("span_as_req", response.httpCode, tags)
            reporter.finish(-1, tags)
            // NetworkException keeps the HTTP status code, unlike the plain Exception raised in
            // onFailure.
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
    }
}
