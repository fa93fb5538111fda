/*
 * Sends a delete request for one asset id as a suspending call and returns the server's reply as
 * an ASDeleteListResponse. It builds the request config, signed URL and body parameters through
 * AIStudioHttpClient, opens a trace with a root span and a child span, and hands the continuation
 * to a callback object given to NetClient. The coroutine resumes only when that callback answers.
 * Request dimensions go into the commonDimensions map from TraceParamsProvider before the child
 * span starts, and the same map is passed to the callback. Failures come back as an error
 * response, while cancellation still propagates.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 删除资产接口
 */
internal suspend fun deleteStudioAsset(
    fileId: String
): ASDeleteListResponse {
    // Any failure inside other than cancellation, including an exception resumed by the callback,
    // becomes a response with code -1 and the exception message ("null" when the message is null);
    // cancellation is rethrown to the caller.
    return runCatching {
        // The asset id is sent under the key "fids". This map feeds the config lookup and the body
        // builders.
        val originalParams = mapOf<String, String>("fids" to fileId)
        val responseType = AIStudioApiResponseType.DELETE_ASSET
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val path = "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5"
        // Nothing in this block resumes the continuation itself. The coroutine stays suspended
        // until the callback passed to NetClient resumes it.
        suspendCancellableCoroutine<ASDeleteListResponse> { continuation ->
            val traceId = RequestIdGenerator.index.generate()
            val config = AIStudioHttpClient.getConfig(executeType, path, originalParams, traceId)

            val traceReporter = TraceParamsProvider.instance.traceHelper
            val commonDimens = TraceParamsProvider.instance.commonDimensions

            val headers = HashMap<String, String>()
            // 图片功能查询和内容推荐接口需附加 wpk Header
            if (path == "/api/app/v2/1/ai/image/query/function" ||
                path == "/api/app/ai/content/recommon"
            ) {
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = traceId
            }

            // The trace and root span must be started before the child span below, because that
            // child span names "span_as_req_root" as its parent.
            traceReporter.startTrace("as_ai_editor_trace", traceId)
            traceReporter.startSpan("span_as_req_root");

            // These entries go into the map obtained from TraceParamsProvider. The same map is
            // handed to the callback, which adds its result keys to it before reporting.
            commonDimens["path"] = path
            commonDimens["chid"] = traceId
            commonDimens["req_id"] = traceId
            commonDimens["as_type"] = executeType.name
            commonDimens["responseKind"] = responseType.name
            // config.host goes through decodeValue only for reporting; buildUrl below receives it
            // unchanged.
            commonDimens["as_host"] = AppConfigProxy.instance.decodeValue(config.host)

            // The callback subtracts this start time to report the elapsed time as ascost.
            val startTime = AppConfigProxy.instance.getTimestamp()

            traceReporter.startChildSpan("span_as_req", "span_as_req_root", commonDimens)

            //  构建URL
            val requestPath = AIStudioHttpClient.buildUrl(
                config.host,
                path,
                traceId,
                config.signKey
            )

            // POST_AS, the type used here, builds the body with asParams and the trace id.
            // POST_COMMENT also needs the config's appId and appKey. POST_WST sends the map as
            // given, and any other type sends no parameters.
            val params: Map<String, String> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS ->
                    AIStudioHttpClient.asParams(traceId, originalParams)

                AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                    AIStudioHttpClient.commentParams(
                        traceId,
                        originalParams,
                        config.appId.toString(),
                        config.appKey
                    )

                AIStudioHttpClient.ExecuteType.POST_WST ->
                    originalParams

                else -> emptyMap()
            }

            // The transport depends on config.method, not on executeType. A GET sends no body
            // parameters and none of the headers built above, and it uses a different callback
            // class.
            if (config.method == "POST") {
                NetClient.requestPost(
                    requestPath = requestPath,
                    params = params,
                    headers = headers,
                    connectTimeout = AIStudioHttpClient.connectTimeout(),
                    readTimeout = AIStudioHttpClient.readTimeout(),
                    callback = StudioAssetDeleteCallback(
                        traceId,
                        traceReporter,
                        commonDimens,
                        startTime,
                        continuation,
                    )
                )
            } else {
                NetClient.requestGet(
                    requestPath = requestPath,
                    headers = HashMap<String, String>(),
                    connectTimeout = AIStudioHttpClient.connectTimeout(),
                    readTimeout = AIStudioHttpClient.readTimeout(),
                    callback = StudioAssetDeleteListener(
                        traceId,
                        traceReporter,
                        commonDimens,
                        startTime,
                        continuation,
                    )
                )
            }
        }
    }.getOrElse { e ->
        if (e is CancellationException) throw e
        ASDeleteListResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
