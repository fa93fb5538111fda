/*
 * Connects an HttpCallback2 to a coroutine that waits for an AIStudioResponse and closes the
 * request trace on every outcome. Each path first writes elapsed time, HTTP code and chid into the
 * trace-dimension map, which it changes in place. It then ends span span_as_req and the trace, and
 * resumes the continuation once. A transport failure, a non-200 status or a JSON decode error
 * resumes with an exception; otherwise the decoded CommentQueryResponse is returned.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import tracing.TraceReporter

/**
 * HTTP回调实现
 */
class CommentRepliesAltCallback(
    private val chid: String,
    private val traceHelper: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
    //网络请求失败
    override fun onFailure(httpCode: Int, errorMessage: String?) {
        val currentMs = AppConfigProxy.instance.getTimestamp()
        // Elapsed milliseconds as text, for example a start of 1000 and a current time of 1350
        // give "350".
        params["ascost"] = (currentMs - startTime).toString()
        params["httpCode"] = httpCode.toString()
        // The message is prefixed with the request id; a null message shows as "null".
        params["errorMsg"] = "chid: ${chid} " + errorMessage
        params["chid"] = chid
        params["req_id"] = chid
        traceHelper.endSpan("span_as_req", httpCode, params)
        // A transport failure ends the span with the HTTP code and the trace with -1.
        traceHelper.endTrace(-1, params)

        val exception = Exception(errorMessage)
        continuation.resumeWithException(exception)
    }

    //网络请求成功，请求服务端也返回了，成功时http code为200
    override fun onResponse(response: HttpResponse) {
        val currentMs = AppConfigProxy.instance.getTimestamp()

        // ================ 4. 处理网络响应 ================
        params["ascost"] = (currentMs - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Only exactly 200 counts as success, so a 204 or 304 also ends the trace with -1 and
        // resumes with a NetworkException that carries the code.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceHelper.endSpan("span_as_req", response.httpCode, params)
            traceHelper.endTrace(-1, params)

            val exception = NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            continuation.resumeWithException(exception)
            return
        }

        // The JSON payload is turned into a string before it is decoded.
        val respStr = response.jsonData.toString()
        val aiStudioResponse: AIStudioResponse
        try {
            aiStudioResponse = JsonCodec.json.decodeFromString(CommentQueryResponse.serializer(), respStr)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            traceHelper.endSpan("span_as_req", response.httpCode, params)
            // A decode failure ends the span with the HTTP code but the trace with 0, then passes
            // the decode exception to the caller.
            traceHelper.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        // 业务 code 为 -1 时以 -1 结束 span
        params["result_msg"] = aiStudioResponse.msg.toString()
        // Business code -1 ends the span with -1, and any other code ends it with 0; the trace
        // still ends with 0 and the response is returned even when the code is -1.
        val exceptionCode = if (aiStudioResponse.code == -1) -1 else 0
        traceHelper.endSpan("span_as_req", exceptionCode, params)
        traceHelper.endTrace(0, params)

        continuation.resume(aiStudioResponse)
    }
}
