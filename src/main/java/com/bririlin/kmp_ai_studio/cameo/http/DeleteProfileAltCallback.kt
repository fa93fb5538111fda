/*
 * Receives the outcome of a delete-profile request, writes timing and status into the params map,
 * closes the "span_as_req" span and the trace, and resumes the suspended caller once. A 200
 * response is decoded from jsonData into CameoDeleteProfileResponse and resumed as a value; a
 * non-200 status, a decode failure or a transport failure resumes with an exception instead.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.CameoDeleteProfileResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

/**
 * params is written in place and passed to every endSpan and endTrace call, so each trace entry
 * carries the keys set so far.
 */
class DeleteProfileAltCallback(
    val chid: String,
    val trace: TraceReporter,
    val params: MutableMap<String, String>,
    val startTime: Long,
    private val continuation: CancellableContinuation<CameoDeleteProfileResponse>
) : HttpCallback2 {

    override fun onResponse(response: HttpResponse) {
        // Elapsed time as text, e.g. startTime 1000 and a timestamp of 1250 give "250".
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            // Returning here keeps the continuation from being resumed twice, which would throw
            // IllegalStateException.
            return
        }

        val s = response.jsonData.toString()

        val result = try {
            JsonCodec.json().decodeFromString(
                CameoDeleteProfileResponse.serializer(),
                s
            )
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            // A decode failure ends the trace with 0 while the span gets the HTTP code, which is
            // always 200 at this point.
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = "${result.msg}"
        trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        trace.endTrace(0, params)
        continuation.resume(result)
    }

    override fun onFailure(errCode: Int, msg: String?) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = errCode.toString()
        // A null msg is rendered as the text "null" here, and the exception then carries a null
        // message.
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", errCode, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(msg))
    }
}
