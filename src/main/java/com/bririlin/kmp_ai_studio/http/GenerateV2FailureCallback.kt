/*
 * Closes the trace for one AI Studio generate request and resumes the coroutine waiting on it.
 * Each callback writes elapsed time, status and chid into the caller-supplied params map, ends the
 * "span_as_req" span and then the trace, and only then resumes.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioJsonResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import json.appJson
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

/**
 * 生成 V2 的网络回调：填充 trace，并恢复挂起的协程。
 */
class GenerateV2FailureCallback(
    private val chid: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val cont: CancellableContinuation<AIStudioResponse>,
) : HttpCallback {
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Any status other than exactly 200 counts as failure, including other 2xx codes; the span
        // records the raw HTTP code and the trace ends with -1.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(-1, params)
            cont.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            return
        }
        val jsonString = response.jsonData.toString()
        val data: AIStudioResponse = try {
            appJson().decodeFromString(AIStudioJsonResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan("span_as_req", response.httpCode, params)
            trace.endTrace(0, params)
            cont.resumeWithException(e)
            return
        }
        params["result_msg"] = data.msg.toString()
        // A decoded body with code -1 marks only the span as -1; the trace still ends with 0 and
        // the data is resumed normally, so the caller must check code itself.
        trace.endSpan("span_as_req", if (data.code == -1) -1 else 0, params)
        trace.endTrace(0, params)
        cont.resume(data)
    }

    /**
     * On a transport failure the span takes the failure code and the trace -1; a null msg shows up
     * as "null" in errorMsg and gives an Exception with no message.
     */
    override fun onFailure(code: Int, msg: String?) {
        params["ascost"] = (AppConfigProxy.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $msg"
        params["chid"] = chid
        params["req_id"] = chid
        trace.endSpan("span_as_req", code, params)
        trace.endTrace(-1, params)
        cont.resumeWithException(Exception(msg))
    }
}
