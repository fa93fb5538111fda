/*
 * Runs a batch asset lookup for one user as a suspending call and turns the callback-based network
 * request into a SpaceListResponse. invoke builds the body from the user id and the scene/record
 * pairs, asks the shared HTTP client for host, signature and method, then opens a trace with a
 * root span and a child span. It sends the request as POST or GET with a callback object that
 * holds the continuation and the trace state. Any throwable raised during setup, or passed back
 * through the continuation, becomes a SpaceListResponse with code -1.
 */
package com.bririlin.kmp_ai_studio.http

import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

// --- 辅助挂起函数 ---
private class AssetsDetailSuspend(
    private val userId: String,
    private val recordInfoList: List<AIStudioDataAPI.StringPair>
) {
    /**
     * Declared as an operator so an instance is called like a function, for example
     * AssetsDetailSuspend(uid, pairs)(scope).
     */
    suspend operator fun invoke(scope: CoroutineScope): SpaceListResponse {
        // The try covers both setup and the suspended wait, so a failure yields
        // SpaceListResponse(-1, message); a throwable without a message gives the text "null".
        return try {
            // 调用 HTTP 请求并等待响应
            val client = AIStudioHttpClient.instance
            val responseKind = AIStudioApiResponseType.AS_ASSETS_DETAIL

            // This id only goes into the body's chid field, and each pair becomes a map such as
            // ("img", "42") -> {scene=img, recordId=42}; the URL, trace and callback use the id
            // generated inside the suspend block.
            val chid1 = RequestIdGenerator.instance.generate()
            // 构建请求参数
            val params = mapOf(
                "chid" to chid1, // 生成临时ID
                "ucid" to userId,
                // 转换 recordInfoList -> items
                "items" to recordInfoList.map { pair ->
                    mapOf(
                        "scene" to pair.first,
                        "recordId" to pair.second
                    )
                }
            )
            val defType = AIStudioHttpClient.ExecuteType.POST_AS
            val path = "/api/app/qwen/assets/v1/batch/get"
            // The coroutine stays suspended until the callback resumes the continuation; resuming
            // it with an exception throws here and lands in the catch below.
            val response = suspendCancellableCoroutine<SpaceListResponse> { continuation ->
                // 每次请求重新生成请求ID
                val chid = RequestIdGenerator.instance.generate()

                // 预处理请求参数
                val reqParams = client.prepareRequest(
                    executeType = defType,
                    path = path,
                    params = params,
                    requestId = chid
                )

                // ==================== 1. 发起追踪 ====================
                val traceHelper = TraceParamsProvider.instance.traceHelper
                val traceDims = TraceParamsProvider.instance.commonDimensions

                // Extra headers, with chid as x-wpk-reqid, are built only for the two listed
                // paths; for the batch-get path set above, the else branch gives an empty map.
                val headers = when (path) {
                    "/api/app/v2/1/ai/image/query/function",
                    "/api/app/ai/content/recommon" -> HashMap<String, String>().apply {
                        this["x-wpk-bid"] = ""
                        this["x-wpk-traceid"] = ""
                        this["x-wpk-reqid"] = chid
                    }

                    else -> emptyMap<String, String>()
                }

                // The trace and root span must be started before the child span, because the child
                // span refers to its parent by the name span_as_req_root.
                traceHelper.startTrace("as_ai_editor_trace", chid)
                traceHelper.startRootSpan("span_as_req_root")
                // ==================== 2. 填充追踪维度 ====================
                traceDims["path"] = path
                // The same request id is recorded under both chid and req_id.
                traceDims["chid"] = chid
                traceDims["req_id"] = chid
                traceDims["as_type"] = defType.name
                traceDims["responseKind"] = responseKind.name
                // The host is recorded after it passes through decodeValue, not in the form held
                // in reqParams.
                traceDims["as_host"] = AppConfigProxy.instance.decodeValue(reqParams.host)

                // This timestamp is taken before dispatch and handed to the callback as the
                // request's start time.
                val current_ms = AppConfigProxy.instance.getTimestamp()

                traceHelper.startChildSpan("span_as_req", "span_as_req_root", traceDims)

                // ==================== 3. 构建最终请求参数 ====================
                val apiUrl =
                    client.buildUrl(reqParams.host, path, chid, reqParams.signature)
                // The body depends on the execute type: POST_AS wraps params with buildAsParams,
                // POST_COMMENT adds the comment id and extra data, POST_WST sends params
                // unchanged, and any other type sends an empty map.
                val finalParams = when (defType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> client.buildAsParams(chid, params)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildCommentParams(chid, params, reqParams.commentId.toString(), reqParams.commentExtra)
                    AIStudioHttpClient.ExecuteType.POST_WST -> params

                    else -> emptyMap()
                }

                // ==================== 4. 使用封装后的回调分发请求 ====================
                val timeoutMs = client.readTimeout()
                val connectTimeoutMs = client.connectTimeout()

                // The method comes from prepareRequest; a non-POST value sends a GET with no body
                // and an empty header map, handled by AssetsDetailRequestCallback2.
                if (reqParams.method == "POST") {
                    NetClient.instance.post(
                        url = apiUrl,
                        params = finalParams,
                        headers = headers,
                        readTimeout = timeoutMs,
                        connectTimeout = connectTimeoutMs,
                        callback = AssetsDetailRequestCallback(
                            chid,
                            traceHelper,
                            traceDims,
                            current_ms,
                            continuation
                        )
                    )
                } else {
                    NetClient.instance.get(
                        url = apiUrl,
                        headers = hashMapOf<String, String>(),
                        readTimeout = timeoutMs,
                        connectTimeout = connectTimeoutMs,
                        callback = AssetsDetailRequestCallback2(
                            chid,
                            traceHelper,
                            traceDims,
                            current_ms,
                            continuation
                        )
                    )
                }
            }
            // The value the callback passed to resume.
            response
        } catch (e: Throwable) {
            // 网络错误或其他异常返回 fail
            SpaceListResponse(-1, e.message.toString())
        }
    }
}
