/*
 * Resumes a coroutine with the decoded reply of an HTTP request and reports the request's end to
 * the tracer. The trace-dimension map from the caller is filled in place with cost, HTTP code and
 * request id before span_as_req and the trace are closed. A failure callback, an HTTP status other
 * than 200 or an unparsable body ends in resumeWithException. A parsed body ends in resume with
 * the CommentQueryResponse, so each callback resumes the continuation once.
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
 * HTTP请求回调实现类（仅处理请求生命周期：成功/错误）
 */
class CommentRepliesCallback(
    private val chid: String,
    private val traceHelper: TraceReporter,
    private val params: MutableMap<String, String>,  // traceDims
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    override fun onFailure(httpCode: Int, errorMessage: String?) {
        val currentMs = AppConfigProxy.instance.getTimestamp()
        // Cost is the current time minus the start time passed in, for example 2500 - 2000 gives
        // "500".
        params["ascost"] = (currentMs - startTime).toString()
        params["httpCode"] = httpCode.toString()
        // Tagging the message with chid ties the error text to this request in the trace.
        params["errorMsg"] = "chid: ${chid} " + errorMessage
        params["chid"] = chid
        params["req_id"] = chid
        traceHelper.endSpan("span_as_req", httpCode, params)
        // For a transport failure the trace result is -1, while the span carries the raw HTTP
        // code.
        traceHelper.endTrace(-1, params)

        // A plain Exception is used here, unlike the NetworkException for a non-200 status, so
        // callers cannot read an HTTP code from it.
        val exception = Exception(errorMessage)
        continuation.resumeWithException(exception)
    }

    override fun onResponse(response: HttpResponse) {
        val currentMs = AppConfigProxy.instance.getTimestamp()

        // ================ 4. 处理网络响应 ================
        params["ascost"] = (currentMs - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid

        // Any status other than 200, including other 2xx codes, is treated as an HTTP error.
        if (response.httpCode != 200) {
            // 显式上报HTTP错误码
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            traceHelper.endSpan("span_as_req", response.httpCode, params)
            traceHelper.endTrace(-1, params)

            // 构造异常并抛给外部
            val exception = NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
            continuation.resumeWithException(exception)
            return
        }

        val respStr = response.jsonData.toString()
        val aiStudioResponse: AIStudioResponse
        try {
            // The body is decoded as CommentQueryResponse and returned under its AIStudioResponse
            // type.
            aiStudioResponse = JsonCodec.json.decodeFromString(
                CommentQueryResponse.serializer(),
                respStr
            )
        } catch (e: Exception) {
            // JSON解析异常上报（显式传递错误信息）
            params["errorMsg"] = "Parse error: ${e.message}"
            traceHelper.endSpan("span_as_req", response.httpCode, params)
            // After a parse failure the trace ends with 0 and the span with the HTTP code, while
            // the caller still gets the exception.
            traceHelper.endTrace(0, params)
            continuation.resumeWithException(e)
            return
        }

        // 业务 code 为 -1 时以 -1 结束 span
        params["result_msg"] = aiStudioResponse.msg.toString()
        // A business code of -1 marks only the span with -1; the trace ends with 0 and the
        // response goes to the caller either way.
        val exceptionCode = if (aiStudioResponse.code == -1) -1 else 0
        traceHelper.endSpan("span_as_req", exceptionCode, params)
        traceHelper.endTrace(0, params)

        continuation.resume(aiStudioResponse)
    }
}
