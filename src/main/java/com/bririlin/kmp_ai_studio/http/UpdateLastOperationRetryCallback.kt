/*
 * Completes an UpdateLastOperation request. Each callback writes elapsed time, HTTP code and
 * request id into the shared trace map, then closes the "span_as_req" span and the trace. Each
 * path resumes the waiting coroutine once and then returns. A non-200 response or a transport
 * failure resumes with an exception. A 200 body is decoded as UpdateListOperation and returned, or
 * its parse exception is passed to the coroutine.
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
class UpdateLastOperationRetryCallback(
  private val requestId: String,
  private val traceReporter: TraceReporter,
  private val traceParams: MutableMap<String, String>,
  private val traceParentTime: Long,
  private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {
  override fun onResponse(response: HttpResponse) {
    // Elapsed time is the current timestamp minus the start time taken before the request; for
    // example, start 1000 and now 1250 give ascost "250".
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
      // HTTP errors close the trace with -1, while a parse failure below closes it with 0.
      traceReporter.endTrace(-1, traceParams) // 失败
      
      // 抛出异常
      continuation.resumeWithException(NetworkException(response.httpCode, errorMsg));
      return;
    }
    
    // 解析响应
    val jsonStr = response.jsonData.toString()
    val jsonData: AIStudioResponse
    try {
      // The body text is decoded with the UpdateListOperation serializer and held as the
      // AIStudioResponse the continuation expects.
      jsonData = JsonCodec.json().decodeFromString(UpdateListOperation.serializer(), jsonStr)
    } catch (e: Exception) {
      // 解析异常
      val errorMsg = "Parse error: ${e.message}"
      traceParams["errorMsg"] = errorMsg
      traceReporter.endSpan("span_as_req", response.httpCode, traceParams)
      traceReporter.endTrace(0, traceParams) // 失败
      
      // The original parse exception is resumed as is, not wrapped in NetworkException.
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
   * On a transport failure the trace gets the request id in front of the message, but the resumed
   * exception carries only the raw errorMessage.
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
