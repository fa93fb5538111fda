/*
 * Ends the trace for one request and resumes a suspended coroutine with the outcome. Each path
 * writes cost, HTTP code and chid into the given params map, closes span_as_req and then the
 * trace, and resumes the continuation once. Success resumes with a decoded
 * CameoRandomPromptResponse, while transport failures, non-200 codes and parse errors resume with
 * an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import codec.JsonCodec
import tracing.TraceReporter

internal class InviteRandomScriptCallback(
    private val chid: String,
    private val traceReporter: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>,
) : HttpCallback2 {

    override fun onFailure(errorCode: Int, errorMsg: String?) {
        // Cost is the current timestamp minus startTime, for example 1250 minus 1000 gives "250",
        // kept as a string because params holds only strings.
        val endTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = endTime
        params["httpCode"] = errorCode.toString()
        // A null errorMsg is interpolated as the text "null", prefixed with the chid.
        params["errorMsg"] = "chid: $chid $errorMsg"
        params["chid"] = chid
        params["req_id"] = chid
        traceReporter.endSpan("span_as_req", errorCode, params)
        traceReporter.endTrace(-1, params)
        val msg = Result.failure<AIStudioResponse>(Exception(errorMsg))
        continuation.resumeWith(msg)
    }

    override fun onResponse(response: HttpResponse) {
        val endTime = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["ascost"] = endTime
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200, other 2xx codes included, counts as failure and ends the
        // trace with -1.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            traceReporter.endTrace(-1, params)
            val msg = Result.failure<AIStudioResponse>(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            continuation.resumeWith(msg)
            return
        }

        val bodyStr = response.jsonData.toString()
        val gson: AIStudioResponse = try {
            JsonCodec.getJson().decodeFromString(CameoRandomPromptResponse.serializer(), bodyStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceReporter.endSpan("span_as_req", response.httpCode, params)
            // A parse failure ends the trace with 0, unlike transport and HTTP failures, while the
            // span keeps the HTTP code, which is 200 here.
            traceReporter.endTrace(0, params)
            val msg = Result.failure<AIStudioResponse>(e)
            continuation.resumeWith(msg)
            return
        }
        val resultMsg = gson.msg.toString()
        params["result_msg"] = resultMsg
        // The server code is collapsed for the span: -1 stays -1, and anything else, such as 0 or
        // 500, becomes 0.
        val code = if (gson.code == -1) -1 else 0
        traceReporter.endSpan("span_as_req", code, params)
        traceReporter.endTrace(0, params)
        continuation.resumeWith(Result.success(gson))
    }
}
