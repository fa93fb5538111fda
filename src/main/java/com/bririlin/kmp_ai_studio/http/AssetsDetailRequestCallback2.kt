/*
 * Handles the result when assetsDetailRequest finds a method other than POST. It writes timing and
 * outcome into the shared attribute map, closes span_as_req and the trace, and resumes the caller
 * once on each path, as the POST callback does.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter

/**
 * 资产详情 GET 请求回调：记录埋点并恢复协程。
 */
internal class AssetsDetailRequestCallback2(
    private val requestId: String,
    private val trace: TraceReporter,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<SpaceListResponse>
) : HttpCallback2 {

    /**
     * ascost is measured from the startTime taken before the span opened; for example, 5000 to
     * 5320 reports 320.
     */
    override fun onResponse(response: HttpResponse) {
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = requestId
        params["req_id"] = requestId

        // Only status 200 is decoded; any other status ends the trace with -1 and fails with a
        // NetworkException.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            trace.endSpan(SPAN_NAME_AS_HTTP, response.httpCode, params)
            trace.endTrace(-1, params)
            continuation.resumeWith(
                Result.failure(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            )
            return
        }

        val jsonData = response.jsonData.toString()
        // On a decode failure the span ends with the received status and the trace with 0, and the
        // exception is resumed.
        val result = try {
            JsonCodec.json().decodeFromString(SpaceListResponse.serializer(), jsonData)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            trace.endSpan(SPAN_NAME_AS_HTTP, response.httpCode, params)
            trace.endTrace(0, params)
            continuation.resumeWith(Result.failure(e))
            return
        }
        params["result_msg"] = result.msg.toString()
        // A server code of -1 marks the span -1, and any other code marks it 0. The trace ends
        // with 0 and the response is still delivered.
        trace.endSpan(SPAN_NAME_AS_HTTP, if (result.code == -1) -1 else 0, params)
        trace.endTrace(0, params)
        continuation.resumeWith(Result.success(result))
    }

    /**
     * errorMsg puts the request id before msg, as in chid: abc timeout. The caller later maps the
     * resumed Exception to code -1.
     */
    override fun onFailure(code: Int, msg: String) {
        params["ascost"] = (AppConfigProxy.instance.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $requestId $msg"
        params["chid"] = requestId
        params["req_id"] = requestId
        trace.endSpan(SPAN_NAME_AS_HTTP, code, params)
        trace.endTrace(-1, params)
        continuation.resumeWith(Result.failure(Exception(msg)))
    }
}
