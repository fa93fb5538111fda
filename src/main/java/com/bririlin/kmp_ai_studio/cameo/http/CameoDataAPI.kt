package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoCreateProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Cameo profile calls, each suspended on one HTTP request and traced under a request id from
 * RequestIdGenerator.
 */
object CameoDataAPI {

    suspend fun createProfile(
        createType: String,
        profileType: String,
        originVideoId: String,
        originVideoUrl: String,
        originImageId: String,
        originImageUrl: String,
        originAudioId: String,
        originAudioUrl: String,
        inviteCode: String,
        inviteAuthorId: String,
    ): CameoCreateProfileResponse {
        // Any throwable from building, sending or the callback's resumeWithException becomes a
        // response with code -1, so callers get a value, not an exception.
        return try {
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            val path = "/api/app/v1/cameo/profile/create"
            var additionalDimens: Map<String, String> =
                mutableMapOf(
                    "platform" to "mobile",
                    "createType" to createType,
                    "profileType" to profileType,
                    "originVideoId" to originVideoId,
                    "originVideoUrl" to originVideoUrl,
                    "originImageId" to originImageId,
                    "originImageUrl" to originImageUrl,
                    "originAudioId" to originAudioId,
                    "originAudioUrl" to originAudioUrl,
                    "inviteCode" to inviteCode,
                    "inviteAuthorId" to inviteAuthorId
                )
            val responseKind = AIStudioApiResponseType.CAMEO_CREATE_PROFILE
            // Suspends until the callback given to NetClient resumes the continuation.
            suspendCancellableCoroutine<CameoCreateProfileResponse> { continuation ->
                val chid = RequestIdGenerator.generate()
                val httpRequest = AIStudioHttpClient.buildRequestInfo(executeType, path, additionalDimens, chid)

                val traceHelper = TraceParamsProvider.getTraceHelper()
                val commonDimensions = TraceParamsProvider.getCommonDimensions()

                var headers = HashMap<String, String>()

                // 开始埋点
                traceHelper.beginTrace("as_ai_editor_trace", chid)
                // The root span must be open before span_as_req is begun as its child below.
                traceHelper.beginSpan("span_as_req_root")

                // 特殊化处理
                if ("/api/app/v2/1/ai/image/query/function" == path
                    || "/api/app/ai/content/recommon" == path
                ) {
                    headers = HashMap()
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = chid
                }

                // 追踪参数
                commonDimensions["path"] = path
                commonDimensions["chid"] = chid
                commonDimensions["req_id"] = chid
                commonDimensions["as_type"] = executeType.name
                commonDimensions["responseKind"] = responseKind.name

                val asHost =
                    AppConfigProxy.decodeValue(
                        httpRequest.host
                    )
                commonDimensions["as_host"] = asHost
                // Start of the request timing, handed to the callback.
                val startTime = AppConfigProxy.getTimestamp()
                traceHelper.beginChildSpan(
                    "span_as_req",
                    "span_as_req_root",
                    commonDimensions
                )

                val url =
                    AIStudioHttpClient.buildUrl(
                        httpRequest.host,
                        path,
                        chid,
                        httpRequest.serverConfig
                    )

                // 按执行类型组装请求参数
                additionalDimens = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS ->
                        AIStudioHttpClient.buildAsParams(chid, additionalDimens)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                        AIStudioHttpClient.buildCommentParams(
                            chid,
                            additionalDimens,
                            httpRequest.commentAppId.toString(),
                            httpRequest.commentSignKey
                        )
                    AIStudioHttpClient.ExecuteType.POST_WST -> additionalDimens
                    else -> emptyMap()
                }

                // 发起新的请求
                if (httpRequest.method == "POST") {
                    NetClient.doPost(
                        url,
                        additionalDimens,
                        headers,
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        CreateProfileCallback(
                            chid,
                            traceHelper,
                            commonDimensions,
                            startTime,
                            continuation
                        )
                    )
                } else {
                    NetClient.doGet(
                        url,
                        HashMap(),
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        CreateProfileAltCallback(
                            chid,
                            traceHelper,
                            commonDimensions,
                            startTime,
                            continuation
                        )
                    )
                }
            }
        } catch (throwable: Throwable) {
            // A null message becomes the text "null".
            CameoCreateProfileResponse(
                -1,
                throwable.message.toString()
            )
        }

    }
}
