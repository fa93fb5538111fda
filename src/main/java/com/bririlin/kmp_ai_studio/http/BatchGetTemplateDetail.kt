/*
 * Sends one batch template-detail request and suspends until BatchGetTemplateDetailCallback
 * resumes the coroutine. A single request id ties the request config, URL, trace, trace parameters
 * and callback together. The trace and its spans are opened here, and the trace parameters and
 * start timestamp are handed to the callback. The parameter builder is picked by the execute type,
 * and requestConfig.method decides between NetClient.post and NetClient.get.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.TemplateBatchResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

/**
 * 获取模板详情-批量
 */
suspend fun batchGetTemplateDetailRequest(
    templateIds: List<String>, // 模板ID
    isPreload: Boolean, // true 预加载
): TemplateBatchResponse {
    // Every throwable below except cancellation, including the exceptions the callbacks resume with for non-200 or
    // failed calls, becomes a code -1 response instead of propagating.
    return try {
        // Values are typed Any because templateIds goes into the map as the list itself, next to
        // plain string entries.
        val paramMap = mutableMapOf<String, Any>(
            "platform" to "mobile",
            "templateIds" to templateIds
        )
        // The preload key is added only when isPreload is true, so a normal request has no preload
        // entry at all rather than a "0".
        if (isPreload) {
            paramMap["preload"] = "1"
        }
        val path = "/api/app/template/v1/batch/detail"
        val responseType = AIStudioApiResponseType.TEMPLATE_BATCH_DETAIL
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // The coroutine stays suspended until the callback given to NetClient resumes this
        // continuation; if the caller is cancelled, the CancellationException is rethrown by the
        // first catch.
        suspendCancellableCoroutine<TemplateBatchResponse> { continuation ->
            val reqId = RequestIdGenerator.generate()
            val requestConfig = AIStudioHttpClient.getRequestConfig(executeType, path, paramMap, reqId)
            val traceReporter = TraceParamsProvider.instance.traceHelper
            // Keys are written straight into the map obtained here, and that map is then passed to
            // both the child span and the callback.
            val traceParams = TraceParamsProvider.instance.commonDimensions
            var headers = HashMap<String, String>()
            // 仅以下接口携带 wpk 请求头
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = reqId
            }
            // The order matters: the trace starts first, then the root span, then span_as_req as a
            // child of the root. startTime is taken just before the child span, so the cost the
            // callback gets covers the request itself.
            traceReporter.startTrace("as_ai_editor_trace", reqId)
            traceReporter.startSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = reqId
            traceParams["req_id"] = reqId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            // The decoded host is used only as a trace value; buildUrl below still receives the
            // raw requestConfig.host.
            traceParams["as_host"] = AppConfigProxy.decodeValue(requestConfig.host)
            val startTime = AppConfigProxy.getTimestamp()
            traceReporter.startChildSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(requestConfig.host, path, reqId, requestConfig.urlSuffix)
            // POST_AS and POST_COMMENT wrap paramMap together with reqId (POST_COMMENT also adds
            // appId and appKey), POST_WST sends paramMap unchanged, and any other type sends an
            // empty body.
            val requestParams: Map<String, Any> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsParams(reqId, paramMap)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentParams(
                    reqId,
                    paramMap,
                    requestConfig.appId.toString(),
                    requestConfig.appKey
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> paramMap
                else -> emptyMap()
            }
            // Only the exact string "POST" selects post; any other method sends a GET with an
            // empty header map and no body parameters.
            if (requestConfig.method == "POST") {
                val readTimeout = AIStudioHttpClient.readTimeout()
                val connectTimeout = AIStudioHttpClient.connectTimeout()
                NetClient.post(
                    url,
                    requestParams,
                    headers,
                    connectTimeout,
                    readTimeout,
                    BatchGetTemplateDetailCallback(reqId, traceReporter, traceParams, startTime, continuation)
                )
            } else {
                val readTimeout = AIStudioHttpClient.readTimeout()
                val connectTimeout = AIStudioHttpClient.connectTimeout()
                NetClient.get(
                    url,
                    HashMap<String, String>(),
                    connectTimeout,
                    readTimeout,
                    BatchGetTemplateDetailCallback(reqId, traceReporter, traceParams, startTime, continuation)
                )
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Kotlin's nullable toString turns a throwable with no message into the text "null" rather
        // than an empty msg.
        TemplateBatchResponse(code = -1, msg = e.message.toString())
    }
}
