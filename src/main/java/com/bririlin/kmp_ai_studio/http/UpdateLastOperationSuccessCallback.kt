/*
 * Completes an UpdateLastOperation request, with the same behaviour as the retry callback. Elapsed
 * time, HTTP code and request id go into the shared trace map before "span_as_req" and the trace
 * are closed. Each path resumes the coroutine once and then returns. A non-200 response or a
 * transport failure resumes with an exception. A 200 body is decoded as UpdateListOperation and
 * returned, or its parse exception is handed on.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.UpdateListOperation
import app.bridge4.AppConfigProxy
import codec.JsonCodec
import kotlinx.coroutines.CancellableContinuation
import tracing.TraceReporter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// UpdateLastOperation 请求回调：记录链路数据并恢复协程
class UpdateLastOperationSuccessCallback(
  private val requestId: String,
  private val traceReporter: TraceReporter,
  private val traceParams: MutableMap<String, String>,
  private val traceParentTime: Long,
  private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
  override fun onResponse(response: HttpResponse) {
    // For example, a start time of 5000 and a current timestamp of 5400 record ascost as "400".
    val startT = AppConfigProxy.getTimestamp() - traceParentTime;
    traceParams["ascost"] = "$startT";
    traceParams["httpCode"] = "${response.httpCode}";
    traceParams["chid"] = requestId;
    traceParams["req_id"] = requestId;
    
    // 📊 检查是否是 HTTP 错误
    if (response.httpCode != 200) {
      val errorMsg = "HTTP error: ${response.httpCode}"
      traceParams["errorMsg"] = errorMsg
      
      traceReporter.endSpan("span_as_req", response.httpCode, traceParams);
      // A -1 trace result marks HTTP failure; the parse failure path below ends the trace with 0.
      traceReporter.endTrace(-1, traceParams) // 失败
      
      // 抛出异常
      continuation.resumeWithException(NetworkException(response.httpCode, errorMsg));
      return;
    }
    
    // 解析响应
    val jsonStr = response.jsonData.toString()
    val jsonData: AIStudioResponse
    try {
      // Decoding uses the UpdateListOperation serializer, and the result is typed as
      // AIStudioResponse to match the continuation.
      jsonData = JsonCodec.json().decodeFromString(UpdateListOperation.serializer(), jsonStr)
    } catch (e: Exception) {
      // 解析异常
      val errorMsg = "Parse error: ${e.message}"
      traceParams["errorMsg"] = errorMsg
      traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
      traceReporter.endTrace(0, traceParams) // 失败
      
      // The parse exception reaches the caller unwrapped, unlike the NetworkException used for
      // HTTP errors.
      continuation.resumeWithException(e);
      return;
    }
    
    traceParams["result_msg"] = jsonData.msg.toString()
    
    // 根据业务码设置结果
    if (jsonData.code == -1) {
      traceReporter.endSpan("span_as_req", -1, traceParams)
      traceReporter.endTrace(0, traceParams) // 业务失败
    } else {
      traceReporter.endSpan("span_as_req", 0, traceParams)
      traceReporter.endTrace(0, traceParams) // 业务成功
    }
    
    // 返回业务数据
    continuation.resume(jsonData);
  }
  
  /**
   * The trace message is prefixed with the request id, but the thrown Exception carries only
   * errorMessage.
   */
  override fun onFailure(httpCode: Int, errorMessage: String) {
    val startT = AppConfigProxy.getTimestamp() - traceParentTime;
    traceParams["ascost"] = "$startT";
    traceParams["httpCode"] = "$httpCode";
    traceParams["errorMsg"]= "chid: $requestId $errorMessage";
    traceParams["chid"] = requestId;
    traceParams["req_id"] = requestId;
    
    traceReporter.endSpan("span_as_req", httpCode, traceParams);
    traceReporter.endTrace(-1, traceParams) // 失败
    
    continuation.resumeWithException(Exception(errorMessage));
  }
}
