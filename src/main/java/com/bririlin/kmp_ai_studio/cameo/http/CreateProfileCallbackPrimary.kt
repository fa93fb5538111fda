/*
 * Receives the outcome of a profile-creation HTTP call and records timing, the HTTP code and error
 * or result messages in the trace map. It then closes the request span and the trace and resumes
 * the waiting coroutine. Transport failures and non-200 codes resume with an exception. A body
 * that fails to decode as CameoCreateProfileResponse resumes with the decode error, and a decoded
 * body resumes as success.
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

class CreateProfileCallbackPrimary(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(code: Int, errorMessage: String?) {
        // Elapsed time since the request started, in the units getTimestamp uses; for example, a
        // start of 1000 read again at 1250 gives ascost "250".
        val asCost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = asCost
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $errorMessage"
        params["chid"] = chid
        params["req_id"] = chid

        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(-1, params)

        // A null errorMessage gives an Exception with no message.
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
            // A decode failure still ends the trace with 0, unlike the -1 used for transport and
            // HTTP errors, and the span carries the HTTP code, which here is 200.
            traceReporter.endTrace(0, params)
            continuation.resumeWith(Result.failure(e))
            return
        }
        params["result_msg"] = result.msg.toString()
        // The span status follows the decoded business code: -1 stays -1, and any other code, such
        // as 0 or 1001, is reported as 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.endTrace(0, params)
        continuation.resumeWith(Result.success(result))
    }
}
