/*
 * Ends the "span_as_req" span and its trace for one HTTP request, then hands the outcome to a
 * suspended coroutine. A transport failure, a non-200 status and a body that cannot be decoded
 * each resume with an exception. A decoded body resumes with the result. Every path first writes
 * the elapsed time, HTTP code and chid into params, so each report carries them.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AssetListResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resumeWithException

/**
 * Finishes a trace that the caller has already opened, and resumes the continuation once from
 * whichever callback runs. On success it resumes with an AssetListResponse, which the caller must
 * cast because the continuation is typed Any?. params is written into, and startTime must come
 * from AppConfigProxy.instance.getTimestamp().
 */
class AssetStatusRequestCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<Any?>
) : HttpCallback2 {
    /**
     * On a transport failure the span ends with the client's failure code and the trace ends with
     * -1. errorMsg in params gets chid prepended, but the thrown Exception carries only msg.
     */
    override fun onFailure(code: Int, msg: String) {
//        错误日志
        val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.finishTrace(-1, params)
        continuation.resumeWithException(Exception(msg))
    }

    override fun onResponse(response: HttpResponse) {
        // These are written before branching, so the error, parse-failure and success paths all
        // report the same cost and ids.
        val cost = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = cost
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        if (response.httpCode != 200) {
//            错误日志
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.finishTrace(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            // Resuming the continuation a second time throws IllegalStateException, so this return
            // must stay.
            return
        }

        val jsonData = response.jsonData.toString()
        val result = try {
            JsonCodec.get().decode(
                AssetListResponse.serializer(),
                jsonData
            )
        } catch (e: Exception) {
//            错误日志
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // A body that fails to decode ends the trace with 0, not -1. Its span code is the HTTP
            // status, which is always 200 at this point.
            traceReporter.finishTrace(0, params)
            continuation.resumeWithException(e)
            return
        }
        params["result_msg"] = result.msg.toString()
        // The span code follows the server's code: for example, result.code 3 gives 0 and only -1
        // gives -1. The trace finishes with 0 either way.
        val code = if (result.code != -1) {
            0
        } else {
            -1
        }
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.finishTrace(0, params)
        continuation.resumeWith(Result.success(result))
    }
}
