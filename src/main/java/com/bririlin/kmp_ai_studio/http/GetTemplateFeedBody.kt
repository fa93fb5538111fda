/*
 * Builds the parameter map for the template feed request and sends it through NetClient inside a
 * cancellable coroutine. It opens a trace, a root span and a child span keyed by a fresh request
 * id, then passes the continuation to a callback that resumes it. On a successful result, if the
 * requested templateId is absent, it inserts a placeholder template at the head of the list. It
 * also copies downHasMore into every item's needClientDedup. Any failure other than cancellation
 * becomes TemplateFeed(-1, message).
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 以 POST_AS 方式请求模板流并解析为 TemplateFeed；
 * 指定的 templateId 不在结果中时在列表头部补一条状态为 "2" 的模板，出错时返回 code 为 -1 的 TemplateFeed
 */
internal suspend fun getTemplateFeedBody(
    platform: String?,
    enterFrom: String?,
    direction: String?,
    limit: Int,
    commentTime: String?,
    articleId: String?,
    lastLocation: String?,
    templateId: String?,
    tabId: String?,
    tabName: String?,
    reqExtras: Map<String, Any?>?
): TemplateFeed {
    // Any failure other than cancellation, including an exception a callback resumes with, becomes
    // TemplateFeed(-1, message). A null message becomes the text "null".
    return try {
        // The six required keys are stored even when their value is null, while the four optional
        // ones appear only when non-null. reqExtras is applied last, so its entries overwrite any
        // key set here, including method.
        val reqParams = mutableMapOf<String, Any?>().apply {
            put("platform", platform)
            put("enterFrom", enterFrom)
            put("direction", direction)
            put("limit", limit)
            put("commentTime", commentTime)
            put("articleId", articleId)
            lastLocation?.let { put("lastLocation", it) }
            templateId?.let { put("templateId", it) }
            tabId?.let { put("tabId", it) }
            tabName?.let { put("tabName", it) }
            // Only the exact string "ENTER" selects "new"; a null or any other direction yields
            // "his".
            put("method", if (direction == "ENTER") "new" else "his")
            reqExtras?.let { putAll(it) }
        }

        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val responseType = AIStudioApiResponseType.TEMPLATE_FEED
        val requestPath = "/api/app/template/v1/feed"

        // The coroutine stays suspended until the callback handed to NetClient resumes the
        // continuation. The callback also receives the trace, traceParams and startTime so it can
        // close the span the request opened.
        val response = suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            val requestId = RequestIdGenerator.nextId()
            val requestInfo = AIStudioHttpClient.buildRequestInfo(executeType, requestPath, reqParams, requestId)
            val trace = TraceParamsProvider.instance.traceHelper
            val traceParams = TraceParamsProvider.instance.commonDimensions
            // With requestPath fixed to the feed path above, neither comparison matches, so the
            // POST carries this empty header map.
            var headers = HashMap<String, String>()
            // 仅这两个接口附带 wpk 请求头
            if (requestPath == "/api/app/v2/1/ai/image/query/function" || requestPath == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = requestId
            }
            // The trace and root span start first. The child span opens only after every
            // traceParams entry is set, so it carries the path, ids, types and host. The callback
            // later ends "span_as_req" with the same map.
            trace.startTrace("as_ai_editor_trace", requestId)
            trace.startRootSpan("span_as_req_root")
            traceParams["path"] = requestPath
            traceParams["chid"] = requestId
            traceParams["req_id"] = requestId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = AppConfigProxy.decodeValue(requestInfo.baseUrl)
            // Taken just before the child span opens and the request is sent, so the elapsed cost
            // the callback computes covers the network call.
            val startTime = AppConfigProxy.instance.getTimestamp()
            trace.startChildSpan("span_as_req", "span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(requestInfo.baseUrl, requestPath, requestId, requestInfo.urlParams)
            // executeType is the constant POST_AS, so the body always comes from buildAsBody here.
            val body: Map<String, Any?> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildAsBody(requestId, reqParams)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildCommentBody(
                    requestId,
                    reqParams,
                    requestInfo.commentParam.toString(),
                    requestInfo.commentExtra
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> reqParams
                else -> emptyMap()
            }
            // The HTTP method is read from requestInfo, not from executeType. The GET branch sends
            // no body and an empty header map, and uses a different callback class.
            if (requestInfo.method == "POST") {
                val readTimeout = AIStudioHttpClient.readTimeout
                val connectTimeout = AIStudioHttpClient.connectTimeout
                NetClient.post(
                    url,
                    body,
                    headers,
                    connectTimeout,
                    readTimeout,
                    TemplateFeedCallbackA(requestId, trace, traceParams, startTime, continuation)
                )
            } else {
                val readTimeout = AIStudioHttpClient.readTimeout
                val connectTimeout = AIStudioHttpClient.connectTimeout
                NetClient.get(
                    url,
                    HashMap<String, String>(),
                    connectTimeout,
                    readTimeout,
                    TemplateFeedCallbackB(requestId, trace, traceParams, startTime, continuation)
                )
            }
        } as TemplateFeed

        // A placeholder is added only for a non-empty templateId and code 0. If data or
        // templateList is null, `?: true` counts the template as found, so nothing is inserted.
        // Example: templateId "t9" with list ids [t1, t2] becomes [t9 (status "2"), t1, t2].
        if (!templateId.isNullOrEmpty() && response.code == 0) {
            val found = response.data?.templateList?.any { it.id == templateId } ?: true
            if (!found) {
                val missingTemplate = ASHomeGalbeTixData().apply {
                    this.id = templateId
                    this.status = "2"
                }
                response.data?.templateList?.add(0, missingTemplate)
            }
        }
        // Runs whenever data is non-null, whatever the response code.
        response.data?.let { data ->
            data.templateList?.forEach { item ->
                item.needClientDedup = data.downHasMore
            }
        }
        response
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Catching Throwable turns errors as well as exceptions into the -1 result.
        TemplateFeed(-1, e.message.toString())
    }
}
