/*
 * Handles the result of a profile-creation request for the waiting coroutine. It stamps the
 * elapsed time, HTTP code and request id into the trace map, ends the span_as_req span and the
 * trace, then resumes the continuation. Failure callbacks and non-200 responses resume with an
 * exception. Decoding the JSON body into CameoCreateProfileResponse decides whether it resumes
 * with the decode error or with the result.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoCreateProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

class CreateProfileCallbackSecondary(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, errorMessage: String?) {
        // Cost is the current timestamp minus startTime as a string, so a start of 500 read again
        // at 900 records "400".
        val asCost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = asCost
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $errorMessage"
        params["chid"] = chid
        params["req_id"] = chid

        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)

        // Each path resumes once and then returns, so this callback never resumes the continuation
        // twice.
        continuation.resumeWith(Result.failure(Exception(errorMessage)))
    }

    override fun onResponse(response: HttpResponse) {
        val asCost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = asCost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode != 200) {
            val errorMsg = "HTTP error: ${response.httpCode}"
            params["errorMsg"] = errorMsg
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            // NetworkException keeps the HTTP code; for example, a 404 carries the message "HTTP
            // error: 404".
            continuation.resumeWith(Result.failure(NetworkException(response.httpCode, errorMsg)))
            return
        }

        val jsonStr = response.jsonData.toString()
        val result: CameoCreateProfileResponse
        try {
            result = JsonCodec.getInstance().decode(CameoCreateProfileResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // The trace ends with code 0 here even though the body could not be decoded, while the
            // span gets the HTTP status.
            traceReporter.endTrace(0, params)
            continuation.resumeWith(Result.failure(e))
            return
        }
        params["result_msg"] = result.msg.toString()
        // Only a decoded code of exactly -1 marks the span as failed, and the result is still
        // resumed as success either way.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.endTrace(0, params)
        continuation.resumeWith(Result.success(result))
    }
}
