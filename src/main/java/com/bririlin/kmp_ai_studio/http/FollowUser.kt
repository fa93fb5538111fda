/*
 * Sends a follow request for an author and exposes it as a suspend function that returns
 * FollowResponse. It hashes the author ID with the current timestamp, has AIStudioHttpClient
 * prepare and sign the request, opens a trace with a root span and a "span_as_req" child, builds
 * the body for the execute type, and dispatches through NetClient as POST or GET. The continuation
 * goes to FollowUserCallbackA or FollowUserCallbackB. Their resume value is cast to
 * FollowResponse, and any error except cancellation becomes a code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 发起关注用户请求
 *
 * @param authorId 被关注用户的 ID
 * @return 请求结果；出错时返回 code 为 -1 的 FollowResponse
 */
suspend fun followUser(authorId: String): FollowResponse {
    // Every Throwable except cancellation of the suspended request is caught here. All of them
    // become a FollowResponse with code -1 instead of propagating.
    try {
        val client = AIStudioHttpClient.getInstance()
        val responseType = AIStudioApiResponseType.USER_FOLLOW
        val appConfig = AppConfigProxy

        // 准备请求参数
        val rawTimestamp = "$authorId:${appConfig.getTimestamp()}"
        // The authorId that is sent is hashData of "authorId:timestamp", for example "42:"
        // followed by the current timestamp.
        val queryParams = mapOf("authorId" to appConfig.hashData(rawTimestamp, false))

        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val apiPath = "/api/app/v1/user/follow"

        // One reqId serves as the trace ID, chid and req_id, and it is passed to prepare, sign and
        // postAsParams.
        val reqId = RequestIdGenerator.getInstance().generateId()

        // The block runs before suspending. Anything it throws, such as a failing prepare or sign,
        // reaches the outer catch and becomes code -1.
        val followResponse = suspendCancellableCoroutine<AIStudioResponse> { continuation ->
            // 准备请求配置
            val executeParams = client.prepare(
                executeType = executeType,
                path = apiPath,
                data = queryParams,
                reqId = reqId
            )

            // 初始化追踪参数
            val trace = TraceParamsProvider.instance.traceHelper
            // Entries written below go straight into the map returned by commonDimensions, which
            // is then handed to the callback.
            val traceParams =
                TraceParamsProvider.instance.commonDimensions

            // 构建 headers
            val headers = HashMap<String, String>().apply {
                if (apiPath == "/api/app/v2/1/ai/image/query/function" || apiPath == "/api/app/ai/content/recommon") {
                    put("x-wpk-bid", "")
                    put("x-wpk-traceid", "")
                    put("x-wpk-reqid", reqId)
                }
            }

            // 开始追踪
            trace.startTrace("as_ai_editor_trace", reqId)
            // The root span starts first because the child span below names it as its parent.
            trace.startSpan("span_as_req_root")
            traceParams["path"] = apiPath
            traceParams["chid"] = reqId
            traceParams["req_id"] = reqId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = appConfig.decodeValue(executeParams.host)
            // startTime is taken after trace setup and before signing, so time measured from it
            // includes signing and the network call.
            val startTime = appConfig.getTimestamp()
            trace.startChildSpan("span_as_req", "span_as_req_root", traceParams)
            val signedRequest = client.sign(
                host = executeParams.host,
                url = apiPath,
                reqId = reqId,
                authHeader = executeParams.authHeader
            )

            // 处理请求数据
            val finalData = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    client.postAsParams(reqId, queryParams)
                }

                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    client.postCommentParams(
                        reqId,
                        queryParams,
                        executeParams.commentId.toString(),
                        executeParams.commentText
                    )
                }

                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    queryParams
                }

                else -> {
                    // Execute types without their own branch send an empty body.
                    emptyMap<String, String>()
                }
            }

            val connectTimeout = client.connectTimeout
            val readTimeout = client.readTimeout
            // Only the exact string "POST" posts. Any other method, even "post", goes out as GET.
            when (executeParams.method) {
                "POST" -> {
                    // 发起网络请求
                    NetClient.getInstance().post(
                        signedRequest,
                        finalData,
                        headers,
                        connectTimeout,
                        readTimeout,
                        FollowUserCallbackA(reqId, trace, traceParams, startTime, continuation)
                    )
                }

                else -> {
                    // 发起网络请求（使用已签名的 signedRequest）
                    NetClient.getInstance().get(
                        signedRequest,
                        HashMap<String, String>(),
                        connectTimeout,
                        readTimeout,
                        FollowUserCallbackB(reqId, trace, traceParams, startTime, continuation)
                    )
                }
            }
        } as FollowResponse
        // If the callback resumes with an AIStudioResponse that is not a FollowResponse, the cast
        // throws ClassCastException, and the catch below turns it into code -1.
        return followResponse
    } catch (cancellation: CancellationException) {
        // Rethrowing lets coroutine cancellation propagate instead of being converted into a -1
        // response.
        throw cancellation
    } catch (throwable: Throwable) {
        // A null throwable message becomes the text "null".
        return FollowResponse(-1, throwable.message.toString())
    }
}
