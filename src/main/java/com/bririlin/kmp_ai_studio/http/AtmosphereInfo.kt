/*
 * Fetches the template detail card atmosphere data from the counters path by wrapping a NetClient
 * callback in a cancellable coroutine. It builds a request spec and starts a trace with a root
 * span and a "span_as_req" child span. It then picks the query map by execute type and the network
 * call by the spec's method. Each call gets a callback that holds the continuation, trace, tag map
 * and start time. Cancellation is rethrown, and any other failure becomes a response with code -1.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.ASDetailCardAtmosphereResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取 AI Studio 模版详情卡片氛围信息
 * 请求路径 /api/app/counters/global
 * 解析结果为 ASDetailCardAtmosphereResponse 类型，请求失败时返回 code 为 -1 的结果
 */
suspend fun getASDetailCardTemplateAtmosphereInfo(): ASDetailCardAtmosphereResponse {
    return try {
        val path = "/api/app/counters/global"
        val responseType = AIStudioApiResponseType.AS_DETAIL_ATMOSPHERE

        // After resuming, the value is cast to ASDetailCardAtmosphereResponse. A different subtype
        // raises ClassCastException, which the generic catch turns into a code -1 result.
        suspendCancellableCoroutine<AIStudioResponse> { continuation ->

            // 准备请求参数
            val params = emptyMap<String, String>()
            // A single request id feeds the spec, the trace id, the URL, the query and the
            // callbacks.
            val chid = RequestIdGenerator.generate()
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS

            // 构建完整的请求规范（包含 URL、method、payloadSize、headers）
            val spec = AIStudioHttpClient.buildRequest(
                AS_excuteType = executeType,
                path = path,
                additionalParams = params,
                chid = chid
            )

            // 创建链路追踪
            val trace = TraceParamsProvider.instance.traceHelper
            // This map is written to below and then handed to the callback.
            val traceParams = TraceParamsProvider.instance.commonDimensions

            // 仅特定接口需要附加 wpk 请求头
            var headers = hashMapOf<String, String>()
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = hashMapOf()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = chid
            }

            // The trace, the root span and then the child span must be started in this order. The
            // child span refers to rootSpanId, and its name matches the span the callbacks end.
            trace.startTrace("as_ai_editor_trace", chid)

            val rootSpanId = "span_as_req_root"
            trace.startRootSpan(rootSpanId)

            traceParams["path"] = path
            traceParams["chid"] = chid
            traceParams["req_id"] = chid
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name

            traceParams["as_host"] = AppConfigProxy.decodeValue(spec.url())

            // The start time is taken just before the span and the request, so the callback's
            // elapsed time covers the network call.
            val asStartTime = AppConfigProxy.getTimestamp()

            trace.startSpan("span_as_req", rootSpanId, traceParams)

            // 拼接完整请求地址
            val url = AIStudioHttpClient.buildUrl(spec.url(), path, chid, spec.extras())
            // executeType is fixed to POST_AS above, so this call takes the buildQuery branch.
            // POST_COMMENT would also pass the payload size as text and the spec headers.
            val queryParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildQuery(
                    chid = chid,
                    additionalParams = params
                )

                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    // POST_COMMENT 需要额外参数
                    AIStudioHttpClient.buildComment(
                        chid = chid,
                        additionalParams = params,
                        len = spec.payloadSize().toString(),
                        charset = spec.headers()
                    )
                }

                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    // POST_WST 直接使用原始参数
                    params
                }

                else -> emptyMap()
            }

            val readTimeoutMs = AIStudioHttpClient.readTimeout()
            val connectTimeoutMs = AIStudioHttpClient.connectTimeout()
            val asCallback = AtmosphereInfoCallback(
                chid, trace, traceParams, asStartTime, continuation
            )
            // A POST spec goes through request with the query and headers. Any other method uses
            // send with empty headers, no query and a different callback.
            if (spec.method() == "POST") {
                NetClient.request(
                    url = url,
                    query = queryParams,
                    header = headers,
                    connectTimeout = connectTimeoutMs,
                    readTimeout = readTimeoutMs,
                    callback = asCallback
                )
            } else {
                NetClient.send(
                    url = url,
                    header = hashMapOf<String, String>(),
                    connectTimeout = connectTimeoutMs,
                    readTimeout = readTimeoutMs,
                    callback = AtmosphereInfoRetryCallback(
                        chid, trace, traceParams, asStartTime, continuation
                    )
                )
            }
        } as ASDetailCardAtmosphereResponse
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine is cancelled instead of returning a -1 result.
        throw e
    } catch (e: Throwable) {
        // A null exception message becomes the text "null" in msg.
        ASDetailCardAtmosphereResponse(code = -1, msg = e.message.toString())
    }
}
