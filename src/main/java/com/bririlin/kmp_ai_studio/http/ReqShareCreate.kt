/*
 * Sends a share-create request for one workspace record and material, and suspends the caller
 * until a network callback answers. Inside a cancellable suspension it takes a fresh request id,
 * asks the shared HTTP client to prepare host, signature and method, and opens a trace with a root
 * span and a child span. It then builds the URL and a body that depends on the execute type, and
 * issues a POST or a GET. The callback object gets the id, trace reporter, dimension map, start
 * time and continuation, so it can close the spans and resume the caller.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until a network callback resumes it. Any Throwable other than cancellation, including
 * errors a callback resumes with, becomes a response with code -1. Cancellation is rethrown. A
 * null exception message becomes the text "null".
 */
suspend fun reqShareCreate(spaceScene: String, recordId: String, materialId: String): AIStudioShareCreateResponse {
    return try {
        // These four entries are the source of the request body; with POST_AS they go through
        // buildAsParams together with the request id.
        val originalState = mapOf(
            "objectBiz" to "workspace",
            "objectType" to spaceScene,
            "objectId" to recordId,
            "materialId" to materialId
        )
        
        val httpClient = AIStudioHttpClient.instance
        val responseType = AIStudioApiResponseType.SHARE_CREATE
        val execType = AIStudioHttpClient.ExecuteType.POST_AS
        
        // The block only starts the request; the coroutine stays suspended until the callback
        // resumes the continuation, and that value becomes the function's result.
        val callback = suspendCancellableCoroutine<AIStudioShareCreateResponse> { continuation ->
            val chid = RequestIdGenerator.instance.nextId()
            
            // prepare must run first because its host, sign, method, sequence and extra feed the
            // trace dimensions, URL and body below.
            val params = httpClient.prepare(execType, "/api/v1/share/create", originalState, chid)
            
            val traceReporterReq = TraceParamsProvider.instance.traceHelper
            // This map is filled here and then passed by reference to the callback, so the
            // callback works on the same entries.
            val reportParams = TraceParamsProvider.instance.commonDimensions
            val settledTraceId = "as_ai_editor_trace"
            
            // Headers.
            var extraHeaders: MutableMap<String, String> = java.util.HashMap()
            if ("/api/v1/share/create" == "/api/app/v2/1/ai/image/query/function" || "/api/v1/share/create" == "/api/app/ai/content/recommon") {
                extraHeaders = HashMap()
                extraHeaders.put("x-wpk-bid", "")
                extraHeaders.put("x-wpk-traceid", "")
                extraHeaders.put("x-wpk-reqid", chid)
            }
            
            // Trace.
            traceReporterReq.startTrace(settledTraceId, chid)
            traceReporterReq.startSpan("span_as_req_root")
            reportParams["path"] = "/api/v1/share/create"
            reportParams["chid"] = chid
            reportParams["req_id"] = chid
            reportParams["as_type"] = execType.name
            reportParams["responseKind"] = responseType.name
            reportParams["as_host"] = AppConfigProxy.instance.decodeValue(params.host())
            // The start time is read before the URL and body are built, so the elapsed time the
            // callback gets includes that work as well as the network time.
            val startTime = AppConfigProxy.instance.getTimestamp() // 为了计算耗时
            traceReporterReq.startChildSpan("span_as_req", "span_as_req_root", reportParams)
            
            // 构建url.
            val netUrl = httpClient.buildRequestUrl(params.host(), "/api/v1/share/create", chid, params.sign())
            
            // 构建参数.
            val netParams: Map<String, String> = when (execType) {
                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    originalState
                }
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    httpClient.buildAsParams(chid, originalState)
                }
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    httpClient.buildCommentParams(chid, originalState, params.sequence().toString(), params.extra())
                }
                else -> {
                    emptyMap()
                }
            }
            
            // 请求.
            if (params.method() == "POST") {
                NetClient.instance.postRequest(
                    netUrl,
                    netParams,
                    extraHeaders,
                    httpClient.connectTimeout(),
                    httpClient.readTimeout(),
                    ShareCreateCallback(chid, traceReporterReq, reportParams, startTime, continuation),
                )
            } else {
                NetClient.instance.getRequest(
                    netUrl,
                    HashMap<String, String>(),
                    httpClient.connectTimeout(),
                    httpClient.readTimeout(),
                    ShareCreateCallbackAlt(chid, traceReporterReq, reportParams, startTime, continuation),
                )
            }
        }
        callback
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        AIStudioShareCreateResponse(code = -1, msg = e.message.toString())
    }
}
