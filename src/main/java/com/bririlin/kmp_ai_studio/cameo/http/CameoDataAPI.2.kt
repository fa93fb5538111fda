package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

object CameoDataAPI {

    /**
     * 获取邀约剧本信息
     * @param needPublicProfile 是否需要公开主页
     * @param firstVisit true 说明是首次访问
     * @param isPreload true 说明是预加载 false 说明是真实的剧本请求
     * @return 邀约剧本信息，请求异常时返回错误码为 -1 的响应
     */
    suspend fun getInviteRandomScript(needPublicProfile: Boolean, firstVisit: Boolean?, isPreload: Boolean): CameoRandomPromptResponse {
        // "first_visit" is "1" only when firstVisit is true; false and null both leave the key in
        // place with a null value.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "platform" to "mobile",
            "need_public_profile" to needPublicProfile,
            "first_visit" to if (firstVisit == true) "1" else null,
        ).apply {
            // The "preload" key is added only for preloads, so real script requests omit it
            // entirely.
            if (isPreload) {
                put("preload", "1")
            }
        }

        val httpClient = AIStudioHttpClient.instance
        // Any Throwable while suspended, including the exception a callback resumes with, becomes
        // a response with code -1; a null message turns into the text "null".
        return try {
            suspendCancellableCoroutine { continuation ->
                val path = "/api/app/cameo/script/random"
                val executeType = ExecuteType.POST_AS
                val responseKind = AIStudioApiResponseType.CAMEO_RANDOM_SCRIPT

                // One chid is used as the trace id, the span's "chid" and "req_id", and is passed
                // into config, URL and parameter building.
                val chid = RequestIdGenerator.index.nextId()
                val hostAndProtocol = httpClient.buildRequestConfig(executeType, path, params, chid)

                val traceParamsProvider = TraceParamsProvider.instance
                val traceReporter = traceParamsProvider.getTraceHelper()
                val traceBusinessId = "as_ai_editor_trace"
                val traceSpanId = "span_as_req"
                val traceRootSpanId = "span_as_req_root"
                val traceParams = traceParamsProvider.getCommonDimensions()
                // Extra params are sent only for the two listed paths; for this path the map is
                // always empty.
                val traceExtraParams =
                    if (path == "/api/app/v2/1/ai/image/query/function"
                        || path == "/api/app/ai/content/recommon"
                    ) mapOf(
                        "x-wpk-bid" to "",
                        "x-wpk-traceid" to "",
                        "x-wpk-reqid" to chid
                    )
                    else emptyMap()

                // The trace and the root span must be open before beginSpan names the root as its
                // parent; the callback ends both.
                traceReporter.beginTrace(traceBusinessId, chid)
                traceReporter.beginRootSpan(traceRootSpanId)
                traceParams["path"] = path
                traceParams["chid"] = chid
                traceParams["req_id"] = chid
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = responseKind.name
                traceParams["as_host"] =
                    AppConfigProxy.instance.decodeValue(hostAndProtocol.host())

                // The callbacks report "ascost" as their own timestamp minus this value.
                val startTime = AppConfigProxy.instance.getTimestamp()

                traceReporter.beginSpan(traceSpanId, traceRootSpanId, traceParams)

                val fullUrl =
                    httpClient.buildUrl(hostAndProtocol.host(), path, chid, hostAndProtocol.urlSuffix())

                val bizParams: Map<String, Any?> = when (executeType) {
                    ExecuteType.POST_AS -> httpClient.buildAsParams(chid, params)
                    ExecuteType.POST_COMMENT -> httpClient.buildCommentParams(
                        chid,
                        params,
                        hostAndProtocol.commentAppId().toString(),
                        hostAndProtocol.commentAppKey()
                    )

                    ExecuteType.POST_WST -> params
                    else -> emptyMap()
                }

                // The method comes from the request config; the GET branch sends no body, so
                // bizParams and traceExtraParams go unused there.
                if (hostAndProtocol.method() == "POST") {
                    NetClient.instance.post(
                        fullUrl,
                        bizParams,
                        traceExtraParams, /*额外参数*/
                        httpClient.connectTimeout(),
                        httpClient.readTimeout(),
                        InviteRandomScriptCallback(
                            chid,
                            traceReporter,
                            traceParams,
                            startTime,
                            continuation
                        )
                    )
                } else {
                    NetClient.instance.get(
                        fullUrl,
                        HashMap<String, String>(),
                        httpClient.connectTimeout(),
                        httpClient.readTimeout(),
                        InviteRandomScriptRetryCallback(
                            chid,
                            traceReporter,
                            traceParams,
                            startTime,
                            continuation
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            CameoRandomPromptResponse(-1, e.message.toString())
        }
    }
}
