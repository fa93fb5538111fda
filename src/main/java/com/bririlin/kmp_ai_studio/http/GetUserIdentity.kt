/*
 * Fetches the user's identity by preparing a POST_AS request for the identity path, opening a
 * trace with a root span and a child span "span_as_req", signing the URL, and sending it through
 * NetClient as a POST or GET, depending on the method that prepare returns. The callback-based
 * NetClient call is bridged into a suspend function. The callback object receives the
 * continuation, the trace helper, the shared params map and the start time, so it can finish the
 * trace and resume the caller. Any exception thrown while building the request or resumed by the
 * callback becomes a UserIdentityResponse with code -1.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 查询用户身份
 * @return 用户身份响应数据
 */
suspend fun getUserIdentityRequest(): UserIdentityResponse {
    // runCatching covers the whole suspension, so the caller always gets a response object rather
    // than an exception. A null exception message becomes the text "null" through toString.
    return runCatching {
        suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val responseType = AIStudioApiResponseType.USER_IDENTITY
            val path = "/api/app/v1/user/identity"
            
            // 1. 准备请求参数
            val requestId = RequestIdGenerator.index.nextId()  // 统一生成 requestId
            // prepare must run first because its url, extra, appId and appKey feed the trace host,
            // signing and parameter steps. One requestId is reused for prepare, the trace, signing
            // and every parameter map.
            val prepareResult = AIStudioHttpClient.prepare(
                executeType = AIStudioHttpClient.ExecuteType.POST_AS,
                path = path,
                queryParams = emptyMap<String, Any>(),
                requestId = requestId
            )
            
            // 创建trace
            val traceContext = TraceParamsProvider.instance
            val traceHelper = traceContext.getTraceHelper()
            // The entries written into this map are handed to startChildSpan and then to the
            // callback, which adds its own entries to the same map before ending the span.
            val params = traceContext.getCommonDimensions()

            // trace链路start
            traceHelper.startTrace("as_ai_editor_trace", requestId)
            // The root span is opened before the child span because startChildSpan names
            // "span_as_req_root" as its parent.
            traceHelper.startSpan("span_as_req_root")
            params["path"] = path
            params["chid"] = requestId
            params["req_id"] = requestId
            params["as_type"] = AIStudioHttpClient.ExecuteType.POST_AS.name
            params["responseKind"] = responseType.name
            params["as_host"] = AppConfigProxy.instance.decodeValue(prepareResult.url)

            // startTime is taken just before the child span opens and is passed to the callback as
            // the reference point for the request's cost.
            val startTime = AppConfigProxy.instance.getTimestamp()
            val childSpanId = "span_as_req"
            traceHelper.startChildSpan(childSpanId, "span_as_req_root", params)

            // 4. 生成请求地址
            val signMap = AIStudioHttpClient.signRequest(prepareResult.url, path, requestId, prepareResult.extra)
            
            // 5. 构建最终请求参数
            val queryParams = when (AIStudioHttpClient.ExecuteType.POST_AS) {
                // These query params are only sent on the POST branch. The GET branch sends no
                // params at all.
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(requestId, emptyMap<String, Any>())
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(requestId, emptyMap<String, Any>(), prepareResult.appId.toString(), prepareResult.appKey)
                AIStudioHttpClient.ExecuteType.POST_WST -> emptyMap()
                else -> emptyMap()
            }
            
            // 6. 构建请求头
            val header = HashMap<String, String>()
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                header["x-wpk-bid"] = ""
                header["x-wpk-traceid"] = ""
                header["x-wpk-reqid"] = requestId
            }

            // 7. 发送请求
            val connectTimeout = AIStudioHttpClient.connectTimeout()
            val readTimeout = AIStudioHttpClient.readTimeout()
            // The method comes from prepareResult, not from the execute type. Any value other than
            // "POST" takes the GET branch, which sends a fresh empty header map.
            if (prepareResult.method == "POST") {
                val postCallback = UserIdentityPostCallback(requestId, traceHelper, params, startTime, continuation)
                NetClient.post(
                    url = signMap,
                    params = queryParams,
                    headers = header,
                    connectTimeout = connectTimeout,
                    readTimeout = readTimeout,
                    callback = postCallback
                )
            } else {
                val getCallback = UserIdentityGetCallback(requestId, traceHelper, params, startTime, continuation)
                NetClient.get(
                    url = signMap,
                    headers = HashMap<String, String>(),
                    connectTimeout = connectTimeout,
                    readTimeout = readTimeout,
                    callback = getCallback
                )
            }
        } as UserIdentityResponse
    }.getOrElse { e ->
        UserIdentityResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
