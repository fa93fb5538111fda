/*
 * Sends an unfollow request for one author and suspends until the network callback resumes it,
 * then returns the result as a FollowResponse. The author id joined with the current timestamp is
 * hashed into the only body parameter. AIStudioHttpClient turns that into request info, a URL and
 * a body. A trace with a root span and a child span is opened before dispatch. The request goes
 * out as POST or GET according to the method in the prepared request info. The trace reporter, the
 * shared traceParams map, the start timestamp and the continuation all go to the callback.
 * Cancellation is rethrown, and any other throwable becomes a FollowResponse with code -1.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun unfollowUser(authorId: String): FollowResponse {
  try {
    val appConfig = AppConfigProxy;
    
    // 响应类型：用户取消关注
    val responseType = AIStudioApiResponseType.USER_UNFOLLOW;
    
    // authorId 与当前时间戳拼接后加密
    val token = appConfig.hashData("$authorId:${appConfig.getTimestamp()}", false);
    // The map holds only the hashed token under "authorId", so the raw author id is not sent as a
    // parameter.
    var params = mapOf<String,String>(
      Pair("authorId", token)
    );
    // The type is fixed to POST_AS, so the when below always takes the buildBody branch.
    val type = AIStudioHttpClient.ExecuteType.POST_AS;
    
    // 挂起直到请求回调恢复协程
    return suspendCancellableCoroutine<AIStudioResponse> { continuation ->
      val requestId = RequestIdGenerator.generate();
      val AIStudioDataAPIApiURL = "/api/app/v1/user/unfollow";
      val requestInfo = AIStudioHttpClient.prepareRequest(type, AIStudioDataAPIApiURL, params, requestId);
      
      val traceParamsProvider = TraceParamsProvider.instance;
      val traceReporter = traceParamsProvider.traceHelper;
      val traceParams: MutableMap<String, String> = traceParamsProvider.commonDimensions;
      var header = HashMap<String, String>();
      // 仅特定接口需要附带 wpk 请求头
      if (AIStudioDataAPIApiURL == "/api/app/v2/1/ai/image/query/function" || AIStudioDataAPIApiURL == "/api/app/ai/content/recommon") {
        header["x-wpk-bid"] = "";
        header["x-wpk-traceid"] = "";
        header["x-wpk-reqid"] = requestId;
      }
      // The trace and the root span must exist before the child span, which names
      // "span_as_req_root" as its parent.
      traceReporter.startTrace("as_ai_editor_trace", requestId);
      traceReporter.startRootSpan("span_as_req_root");
      traceParams["path"] = AIStudioDataAPIApiURL;
      traceParams["chid"] = requestId;
      traceParams["req_id"] = requestId;
      traceParams["as_type"] = type.name;
      traceParams["responseKind"] = responseType.name;
      traceParams["as_host"] = appConfig.decodeValue(requestInfo.host);
      // This start time goes to the callback so that elapsed time is measured from after trace
      // setup.
      val traceParentTime = appConfig.getTimestamp();
      traceReporter.startChildSpan("span_as_req", "span_as_req_root", traceParams);

      val url = AIStudioHttpClient.buildUrl(requestInfo.host, AIStudioDataAPIApiURL, requestId, requestInfo.query);
      var encryptParams = emptyMap<String,String>();
      when (type) {
        AIStudioHttpClient.ExecuteType.POST_AS -> {
          encryptParams = AIStudioHttpClient.buildBody(requestId, params);
        }
        AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
          encryptParams = AIStudioHttpClient.buildCommentBody(requestId, params, requestInfo.payloadId.toString(), requestInfo.payload);
        }
        AIStudioHttpClient.ExecuteType.POST_WST -> {
          encryptParams = params;
        }
        else -> {}
      }
      // 创建回调实例并发起请求
      if(requestInfo.method == "POST"){
        NetClient.requestAsPostWithIdGenerator(
          url,
          encryptParams,
          header, // 可扩展 headers
          AIStudioHttpClient.getConnectTimeout(),
          AIStudioHttpClient.getReadTimeout(),
          FollowUserCallbackA(requestId, traceReporter,  traceParams, traceParentTime, continuation)
        );
      }else{
        NetClient
          .get(url, HashMap<String, String>(),
            AIStudioHttpClient.getConnectTimeout(),
            AIStudioHttpClient.getReadTimeout(),
            FollowUserCallbackB(requestId, traceReporter,  traceParams, traceParentTime, continuation)
          )
      }
    } as FollowResponse
  } catch (e: CancellationException) {
    // Cancellation is rethrown so that coroutine cancellation propagates instead of being turned
    // into a -1 response.
    throw e;
  } catch (e: Throwable) {
    // 捕获所有异常并返回失败响应，而不是重新抛出
    return FollowResponse(code = -1, msg = e.message.toString());
  }
}
