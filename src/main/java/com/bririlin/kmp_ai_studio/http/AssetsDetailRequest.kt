/*
 * Fetches the asset details of one work as a one-item batch and returns them as a
 * SpaceListResponse. The function builds request info and signed parameters through
 * AIStudioHttpClient. It opens a trace with a root span and an HTTP span, then gives NetClient a
 * callback and suspends until that callback resumes it. The callback adds to the same attribute
 * map the function filled, closes the span and the trace, and resumes with a value or a failure.
 * The outer catch turns any failure other than cancellation into code -1.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 查询作品资产详情；请求失败或解析异常时返回 code 为 -1 的响应。
 */
internal suspend inline fun assetsDetailRequest(
    userId: String,
    workDivision: String,
    workId: String,
): SpaceListResponse {
    return try {
        val responseKind = AIStudioApiResponseType.AS_ASSETS_DETAIL
        val reusableRequestId = RequestIdGenerator.instance.generate()
        // The body has one item, with scene set to workDivision and recordId set to workId. Its
        // chid comes from the first generate call, while the URL, the trace and the signing use
        // the id generated inside the suspend block.
        val initialParams: Map<String, Any?> = mapOf(
            "chid" to reusableRequestId,
            "ucid" to userId,
            "items" to listOf(
                mapOf(
                    "scene" to workDivision,
                    "recordId" to workId
                )
            )
        )

        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        // Suspends until a callback calls resumeWith; a failure result is thrown from here and
        // caught below.
        suspendCancellableCoroutine<SpaceListResponse> { continuation ->
            val generatedRequestId = RequestIdGenerator.instance.generate()
            val requestInfo = AIStudioHttpClient.client.buildRequestInfo(
                executeType,
                "/api/app/qwen/assets/v1/batch/get",
                initialParams,
                generatedRequestId
            )
            val traceProvider = TraceParamsProvider.instance
            val trace = traceProvider.getTraceHelper()
            val commonAttrs = traceProvider.getCommonDimensions()
            val headerExtras = if (
                "/api/app/qwen/assets/v1/batch/get" == "/api/app/v2/1/ai/image/query/function" ||
                "/api/app/qwen/assets/v1/batch/get" == "/api/app/ai/content/recommon"
            ) {
                val traceHeaders = HashMap<String, String>()
                traceHeaders["x-wpk-bid"] = ""
                traceHeaders["x-wpk-traceid"] = ""
                traceHeaders["x-wpk-reqid"] = generatedRequestId
                traceHeaders
            } else {
                HashMap()
            }

            // The trace and root span open first, and the child span opens under span_as_req_root
            // only after the attributes are filled. The callbacks close it by SPAN_NAME_AS_HTTP,
            // which equals span_as_req.
            trace.startTrace(SPAN_NAME_AS, generatedRequestId)
            trace.startRootSpan("span_as_req_root")
            // commonAttrs is the same map later handed to the callback, which adds cost, HTTP code
            // and error fields to it before ending the span.
            commonAttrs["path"] = "/api/app/qwen/assets/v1/batch/get"
            commonAttrs["chid"] = generatedRequestId
            commonAttrs["req_id"] = generatedRequestId
            commonAttrs["as_type"] = executeType.name
            commonAttrs["responseKind"] = responseKind.name
            commonAttrs["as_host"] = AppConfigProxy.instance.decodeValue(requestInfo.baseUrl())

            // Taken just before the span starts; the callbacks subtract it to report ascost.
            val startTime = AppConfigProxy.instance.getTimestamp()
            trace.startSpan("span_as_req", "span_as_req_root", commonAttrs)

            val url = AIStudioHttpClient.client.buildUrl(
                requestInfo.baseUrl(),
                "/api/app/qwen/assets/v1/batch/get",
                generatedRequestId,
                requestInfo.apiVersion()
            )

            // 按请求类型为请求参数补充签名等公共字段
            var requestParams: Map<String, Any?> = initialParams
            // Since executeType is POST_AS here, buildAsParams runs and replaces the body with the
            // version built from generatedRequestId.
            when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    requestParams = AIStudioHttpClient.client.buildAsParams(generatedRequestId, requestParams)
                }
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    requestParams = AIStudioHttpClient.client.buildCommentParams(
                        generatedRequestId,
                        requestParams,
                        requestInfo.appId().toString(),
                        requestInfo.appKey()
                    )
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> Unit
                else -> requestParams = emptyMap()
            }

            // The HTTP method comes from requestInfo, not from executeType. The GET path sends an
            // empty parameter map and uses the GET callback.
            if (requestInfo.method() == "POST") {
                NetClient.instance.post(
                    url,
                    requestParams,
                    headerExtras,
                    AIStudioHttpClient.client.connectTimeout(),
                    AIStudioHttpClient.client.readTimeout(),
                    AssetsDetailRequestCallback(generatedRequestId, trace, commonAttrs, startTime, continuation)
                )
            } else {
                val params = HashMap<String, String>()
                NetClient.instance.get(
                    url,
                    params,
                    AIStudioHttpClient.client.connectTimeout(),
                    AIStudioHttpClient.client.readTimeout(),
                    AssetsDetailRequestCallback2(generatedRequestId, trace, commonAttrs, startTime, continuation)
                )
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so that coroutine cancellation still propagates. Any other
        // throwable, including the failures resumed by the callbacks, becomes
        // SpaceListResponse(-1, message); a null message gives the text null.
        if (e is CancellationException) throw e
        SpaceListResponse(-1, e.message.toString())
    }
}

internal const val SPAN_NAME_AS = "as_ai_editor_trace"
internal const val SPAN_NAME_AS_HTTP = "span_as_req"
