/*
 * Handles the result of a delete-profile request: it records elapsed time and status in params,
 * ends the "span_as_req" span and the trace, and resumes the waiting coroutine once. Only a 200
 * whose jsonData decodes into CameoDeleteProfileResponse resumes with a value. Other HTTP codes
 * resume with NetworkException, decode errors with the parse exception, and transport failures
 * with a plain Exception.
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
 * The same params map goes to every endSpan and endTrace call, so later keys overwrite earlier
 * ones for the whole trace.
 */
class DeleteProfileCallback(
    val chid: String,
    val trace: TraceReporter,
    val params: MutableMap<String, String>,
    val startTime: Long,
    private val continuation: CancellableContinuation<CameoDeleteProfileResponse>
) : HttpCallback2 {
    override fun onResponse(response: HttpResponse) {
        // Stored as text: a startTime of 1000 and a current timestamp of 1250 yield "250".
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            // Without this return the code below would resume the continuation a second time and
            // throw IllegalStateException.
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
            trace.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = "${result.msg}"
        // The span reports -1 only when the server's code is -1; every other code reports 0.
        trace.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        trace.endTrace(0, params)
        continuation.resume(result)
    }

    override fun onFailure(errCode: Int, msg: String?) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = errCode.toString()
        // String templates print a null msg as "null", so errorMsg always holds the chid.
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", errCode, params)
        trace.endTrace(-1, params)
        continuation.resumeWithException(Exception(msg))
    }
}
