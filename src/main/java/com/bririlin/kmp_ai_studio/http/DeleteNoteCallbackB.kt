/*
 * Finishes a delete-note request from its HTTP callback, writing results into the caller's params
 * map with put. The map gets ascost, httpCode, chid and req_id, plus errorMsg or result_msg,
 * before endSpan and reportResult read it, then the continuation is resumed once. A decoded
 * DeleteNoteResponse is delivered as the continuation's AIStudioResponse type.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

class DeleteNoteCallbackB(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    override fun onResponse(response: HttpResponse) {
        // Elapsed time as text, e.g. startTime 500 and now 620 give "120".
        val costTime = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.put("ascost", costTime)
        params.put("httpCode", response.httpCode.toString())
        params.put("chid", chid)
        params.put("req_id", chid)

        // Any status other than 200, including other 2xx codes, is treated as an error: span
        // status is the HTTP code and the result is -1.
        if (response.httpCode != 200) {
            params.put("errorMsg", "HTTP error: ${response.httpCode}")
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(-1, params)
            continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }

        val responseBody = response.jsonData.toString()

        // Parse failures report 0 yet still resume with the exception.
        val result = try {
            JsonCodec.json().decodeFromString(DeleteNoteResponse.serializer(), responseBody)
        } catch (e: Exception) {
            params.put("errorMsg", "Parse error: ${e.message}")
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.reportResult(0, params)
            continuation.resumeWithException(e)
            return
        }
        params.put("result_msg", result.msg.toString())
        // A decoded code of -1 gives span status -1, any other code 0.
        traceReporter.endSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        traceReporter.reportResult(0, params)
        continuation.resume(result)
    }

    override fun onFailure(httpCode: Int, message: String) {
        // ascost is recorded on failure too, so failed calls also carry their duration.
        val costTime = (AppConfigProxy.getTimestamp() - startTime).toString()
        params.put("ascost", costTime)
        params.put("httpCode", httpCode.toString())
        params.put("errorMsg", "chid: $chid $message")
        params.put("chid", chid)
        params.put("req_id", chid)
        traceReporter.endSpan("span_as_req", httpCode, params)
        traceReporter.reportResult(-1, params)
        continuation.resumeWithException(Exception(message))
    }
}
