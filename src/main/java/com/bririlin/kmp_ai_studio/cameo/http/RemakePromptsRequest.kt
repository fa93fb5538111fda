/*
 * Fetches recommended remake prompts for a template as one suspending call that returns a
 * CameoRecommendPromptResponse. invoke delegates to a private method that builds the request
 * parameters, prepares the request spec with a fresh request id, starts a trace, a root span and a
 * child "span_as_req" span, and fills commonDimensions with request details. It then dispatches
 * through NetClient, by send for "POST" or by request otherwise. Each path gets its own callback
 * holding the continuation, the trace tool, the dimensions map and the start time. The coroutine
 * stays suspended until that callback resumes it, and invoke converts any non-cancellation error
 * into a response with code -1.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 仿写提示词请求
 */
class RemakePromptsRequest(
        private val templateId: String,
        private val prompt: String?,
        private val actLabels: List<String>,
        private val returnSize: Int?,
        private val isPreload: Boolean
) {
    /**
     * Every Throwable from the request, except coroutine cancellation, becomes a response with
     * code -1; cancellation is rethrown. A null message becomes the text "null".
     */
    suspend operator fun invoke(): CameoRecommendPromptResponse =
            try {
                // The constructor fields are passed straight through, so one instance repeats the
                // same request on each invoke.
                getRemakePromptsWithCoefficientOfIntegrationReq(
                        templateId,
                        prompt,
                        actLabels,
                        returnSize,
                        isPreload
                )
            } catch (e: CancellationException) {
                // Rethrowing lets cancellation of the caller's scope propagate instead of being
                // reported as an ordinary failed response.
                throw e
            } catch (e: Throwable) {
                // This catch also receives a ClassCastException from the final cast if a callback
                // resumes with some other type.
                CameoRecommendPromptResponse(msg = e.message.toString(), code = -1)
            }

    /**
     * 获取仿写模版列表，请求封装api
     * @param templateId 当前使用的模板id
     * @param prompt 输入框内的其他提示词
     * @param actLabels 用户行为标签
     * @param returnSize 请求个数
     * @param isPreload 是否是预加载接口
     * @return 仿写模版列表信息
     */
    private suspend fun getRemakePromptsWithCoefficientOfIntegrationReq(
            templateId: String,
            prompt: String?,
            actLabels: List<String>,
            returnSize: Int?,
            isPreload: Boolean
    ): CameoRecommendPromptResponse {
        // A null prompt is sent as "", a null returnSize stays as a null entry, and "preload" is
        // added only when isPreload is true; with isPreload false the map has five entries.
        val params =
                buildMap<String, Any?> {
                    put("platform", "mobile")
                    put("template_id", templateId)
                    put("prompt", prompt ?: "")
                    put("act_labels", actLabels)
                    put("return_size", returnSize)
                    if (isPreload) {
                        put("preload", "1")
                    }
                }

        // The continuation is typed Any and the result is cast afterwards; everything in this
        // block runs before the network call returns.
        return suspendCancellableCoroutine<Any> { cont ->
            val reqId = RequestIdGenerator.nextRequestId()
            val spec = AIStudioHttpClient.prepareRequest(
                    AIStudioHttpClient.ExecuteType.POST_AS,
                    "/api/app/recommendation/airemake/prompt",
                    params,
                    reqId
            )
            // 创建 Trace
            val traceTool = TraceParamsProvider.instance.traceHelper
            // The map taken here is filled below and handed to the callback, which can add further
            // keys to the same map.
            val commonDimensions = TraceParamsProvider.instance.commonDimensions
            // 仅特定接口需要附带 wpk 请求头
            var businessHeaders = HashMap<String, String>()
            if ("/api/app/recommendation/airemake/prompt" == "/api/app/v2/1/ai/image/query/function" ||
                    "/api/app/recommendation/airemake/prompt" == "/api/app/ai/content/recommon"
            ) {
                businessHeaders = HashMap()
                businessHeaders["x-wpk-bid"] = ""
                businessHeaders["x-wpk-traceid"] = ""
                businessHeaders["x-wpk-reqid"] = reqId
            }
            // 开始链路和根 span
            val rootSpanId = "span_as_req_root"
            // The trace must start before any span, and the root span before "span_as_req", which
            // names it as parent.
            traceTool.startTrace("as_ai_editor_trace", reqId)
            traceTool.startSpan(rootSpanId)

            commonDimensions["path"] = "/api/app/recommendation/airemake/prompt"
            commonDimensions["chid"] = reqId
            commonDimensions["req_id"] = reqId
            commonDimensions["as_type"] = AIStudioHttpClient.ExecuteType.POST_AS.name
            commonDimensions["responseKind"] =
                    AIStudioApiResponseType.REMAKE_PROMPT_LIST.name
            // The decoded host is recorded for tracing, while buildUrl receives spec.host
            // undecoded.
            commonDimensions["as_host"] = AppConfigProxy.decodeValue(spec.host)
            // The timestamp is taken just before the request span starts and passed to the
            // callback as the start of the timing.
            val startTime = AppConfigProxy.getTimestamp()
            traceTool.startSpan("span_as_req", rootSpanId, commonDimensions)

            val fullUrl =
                    AIStudioHttpClient.buildUrl(spec.host, "/api/app/recommendation/airemake/prompt", reqId, spec.token)
            val payload =
                    when (AIStudioHttpClient.ExecuteType.POST_AS) {
                        // The POST_AS payload is produced by encryptIfNeeded from the request id
                        // and the parameter map.
                        AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.encryptIfNeeded(reqId, params)
                        AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                                AIStudioHttpClient.addCommentIfNeeded(reqId, params, spec.payloadKind.toString(), spec.payload)
                        AIStudioHttpClient.ExecuteType.POST_WST -> params
                        else -> emptyMap()
                    }

            // Only a spec method of exactly "POST" sends the payload and business headers; any
            // other method calls request with an empty header map and no payload, using a
            // different callback class.
            when (spec.method) {
                "POST" ->
                        NetClient.instance.send(
                                fullUrl,
                                payload,
                                businessHeaders,
                                AIStudioHttpClient.retryCount,
                                AIStudioHttpClient.timeoutMs,
                                RemakePromptCallback(
                                        reqId,
                                        traceTool,
                                        commonDimensions,
                                        startTime,
                                        cont
                                )
                        )

                else ->
                        NetClient.instance.request(
                                fullUrl,
                                mutableMapOf<String, String>(),
                                AIStudioHttpClient.retryCount,
                                AIStudioHttpClient.timeoutMs,
                                RemakePromptCallbackSecond(
                                        reqId,
                                        traceTool,
                                        commonDimensions,
                                        startTime,
                                        cont
                                )
                        )
            }
        } as CameoRecommendPromptResponse
    }
}
