/*
 * Turns callback-style NetClient calls to Cameo endpoints into suspend functions that return a
 * typed response object. Two functions send requests: createProfile with ten string arguments, and
 * getInviteRandomScript. Each builds a parameter map, then inside suspendCancellableCoroutine
 * draws a request id and resolves host and method from AIStudioHttpClient. It then opens a trace
 * with a root span and a child request span, fills the trace dimensions map, wraps the parameters
 * for the execute type, and posts or gets through NetClient. The callback object is the only
 * holder of the continuation, so the coroutine stays suspended until that callback resumes it.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.CameoCreateProfileResponse
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.suspendCancellableCoroutine
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.CameoDeleteProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import com.bririlin.kmp_ai_studio.http.data.CameoSimpleResponse
import com.bririlin.kmp_ai_studio.http.data.SourceProfileItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CameoDataAPI {

    /**
     * Sends every argument as its own string field next to platform "mobile"; empty strings are
     * sent as they are, not dropped.
     */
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
        // Any throwable other than cancellation from building, sending or the callback's
        // resumeWithException becomes a response with code -1, so callers get a value, not an exception.
        return try {
            val executeType = AIStudioHttpClient.ExecuteType.POST_AS
            val path = "/api/app/v1/cameo/profile/create"
            // Declared var because the same name is reassigned below to the wrapped parameters, so
            // buildRequestInfo sees only the raw business fields while NetClient receives the
            // wrapped map.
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
            suspendCancellableCoroutine<AIStudioResponse> { continuation ->
                val chid = RequestIdGenerator.generate()
                val httpRequest = AIStudioHttpClient.buildRequestInfo(executeType, path, additionalDimens, chid)

                val traceHelper = TraceParamsProvider.instance.traceHelper
                val commonDimensions = TraceParamsProvider.instance.commonDimensions

                // Stays empty unless the path matches one of the two paths tested below; it is
                // handed to doPost as the map after the body.
                var headers = HashMap<String, String>()

                // 开始埋点
                traceHelper.beginTrace("as_ai_editor_trace", chid)
                // The root span must be open before the child span started below names it as its
                // parent.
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

                // The dimensions record the host after AppConfigProxy.decodeValue, while buildUrl
                // below still receives the raw httpRequest.host.
                val asHost =
                    AppConfigProxy.decodeValue(
                        httpRequest.host
                    )
                commonDimensions["as_host"] = asHost
                // Taken after the trace setup and just before the request is built, then passed to
                // the callback as the start of the request's timing.
                val startTime = AppConfigProxy.getTimestamp()
                traceHelper.startChildSpan(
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
                    // executeType is fixed at POST_AS above, so this is the branch taken:
                    // buildAsParams wraps the business fields together with chid.
                    AIStudioHttpClient.ExecuteType.POST_AS ->
                        AIStudioHttpClient.buildAsParams(chid, additionalDimens)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                        AIStudioHttpClient.buildCommentParams(
                            chid,
                            additionalDimens,
                            httpRequest.commentAppId.toString(),
                            httpRequest.commentSignKey
                        )
                    // POST_WST sends the business fields unwrapped; any other type sends an empty
                    // map.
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
                        CreateProfileCallbackPrimary(
                            chid,
                            traceHelper,
                            commonDimensions,
                            startTime,
                            continuation
                        )
                    )
                } else {
                    // A GET sends an empty parameter map, so none of the business fields reach the
                    // server, and it goes through a different callback class than the POST.
                    NetClient.doGet(
                        url,
                        HashMap<String, String>(),
                        AIStudioHttpClient.getConnectTimeout(),
                        AIStudioHttpClient.getReadTimeout(),
                        CreateProfileCallbackSecondary(
                            chid,
                            traceHelper,
                            commonDimensions,
                            startTime,
                            continuation
                        )
                    )
                }
            } as CameoCreateProfileResponse
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so a cancelled caller stops normally instead of receiving a
            // -1 response.
            if (throwable is CancellationException) throw throwable
            CameoCreateProfileResponse(
                -1,
                throwable.message.toString()
            )
        }

    }

    /**
     * needPublicProfile is sent as a Boolean, firstVisit only as "1" when it is true, and preload
     * only when isPreload is true.
     */
    suspend fun getInviteRandomScript(needPublicProfile: Boolean, firstVisit: Boolean?, isPreload: Boolean): CameoRandomPromptResponse {
        // Values are Any? because first_visit is null unless firstVisit is true; for firstVisit
        // false and isPreload true the map is platform, need_public_profile, first_visit with a
        // null value, and preload "1".
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>(
            "platform" to "mobile",
            "need_public_profile" to needPublicProfile,
            "first_visit" to if (firstVisit == true) "1" else null,
        ).apply {
            if (isPreload) {
                put("preload", "1")
            }
        }

        val httpClient = AIStudioHttpClient.instance
        // Any Throwable other than cancellation while suspended, including the exception a callback
        // resumes with, becomes a response with code -1; a null message turns into the text "null".
        return try {
            suspendCancellableCoroutine<AIStudioResponse> { continuation ->
                val path = "/api/app/cameo/script/random"
                val executeType = ExecuteType.POST_AS
                val responseKind = AIStudioApiResponseType.CAMEO_RANDOM_SCRIPT

                // The id comes from RequestIdGenerator.index.nextId() and is reused as trace id,
                // dimension values, URL argument and wrapping argument.
                val chid = RequestIdGenerator.index.nextId()
                // Supplies the host, URL suffix, HTTP method and comment app id and key that the
                // later steps read.
                val hostAndProtocol = httpClient.buildRequestConfig(executeType, path, params, chid)

                val traceParamsProvider = TraceParamsProvider.instance
                val traceReporter = traceParamsProvider.getTraceHelper()
                val traceBusinessId = "as_ai_editor_trace"
                val traceSpanId = "span_as_req"
                val traceRootSpanId = "span_as_req_root"
                val traceParams = traceParamsProvider.getCommonDimensions()
                // Empty unless the path is one of the two listed values; it is passed to post as
                // the map after the body.
                val traceExtraParams =
                    if (path == "/api/app/v2/1/ai/image/query/function"
                        || path == "/api/app/ai/content/recommon"
                    ) mapOf(
                        "x-wpk-bid" to "",
                        "x-wpk-traceid" to "",
                        "x-wpk-reqid" to chid
                    )
                    else emptyMap()

                traceReporter.beginTrace(traceBusinessId, chid)
                traceReporter.startRootSpan(traceRootSpanId)
                traceParams["path"] = path
                traceParams["chid"] = chid
                traceParams["req_id"] = chid
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = responseKind.name
                // As in createProfile, the trace records the decoded host while buildUrl gets the
                // raw one.
                traceParams["as_host"] =
                    AppConfigProxy.instance.decodeValue(hostAndProtocol.host())

                val startTime = AppConfigProxy.instance.getTimestamp()

                // Started after the dimensions are filled, so the child span opens with path,
                // chid, type, kind and host already set.
                traceReporter.startSpan(traceSpanId, traceRootSpanId, traceParams)

                val fullUrl =
                    httpClient.buildUrl(hostAndProtocol.host(), path, chid, hostAndProtocol.urlSuffix())

                // executeType is fixed at POST_AS, so buildAsParams is the branch taken here too.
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
                    // The GET path sends an empty parameter map and uses its own callback class,
                    // so params are not sent on this path.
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
            } as CameoRandomPromptResponse
        } catch (e: Throwable) {
            // Cancellation propagates so the caller's coroutine ends as cancelled rather than with
            // a -1 response.
            if (e is CancellationException) throw e
            CameoRandomPromptResponse(-1, e.message.toString())
        }
    }

    suspend fun getRemakePrompts(
        promptId: String?,
        removeIndus: String? = null,
        removeChars: List<String>? = null,
        maxLength: Int? = null,
        uninterested: Boolean = false,
    ): CameoRecommendPromptResponse? {
        return withContext(Dispatchers.IO) {
            null
        }

    }

    suspend fun getRecommendPrompts(
        source: List<String>?,
        maxLength: Int?,
        uninterested: Boolean,
    ): CameoRecommendPromptResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun getRecommendProfiles(uninterested: Boolean): CameoRecommendProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun updateProfile(
        name: String? = null,
        prompt: String? = null,
        sourceId: String? = null,
        authorId: String? = null,
        subjectId: String? = null,
        subjectImg: String? = null,
        subjectVideo: String? = null,
        subjectSeed: String? = null,
        profileId: String? = null
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun usagePrompt(
        promptId: String? = null,
        templateImg: String? = null
    ): CameoSimpleResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun exposurePrompt(
        promptId: List<String>? = null,
        exposureType: String? = null
    ): CameoSimpleResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    @JvmName("createProfileByName")
    suspend fun createProfile(
        name: String? = null,
        prompt: String? = null,
        sourceId: String? = null,
        authorId: String? = null,
        subjectId: String? = null,
        subjectImg: String? = null,
        subjectVideo: String? = null,
        subjectSeed: String? = null,
        template: String? = null,
        profileId: String? = null
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun queryProfiles(
        profileId: String,
        authorId: String?,
        topK: Int?
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun batchQueryProfiles(
        profiles: List<SourceProfileItem>?,
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun getMyProfile(
    ): CameoQueryProfileResponse? {
        return withContext(Dispatchers.IO) {
            null

        }
    }

    suspend fun deleteMyProfile(
        profileId: String?,
        authorId: String?
    ): CameoDeleteProfileResponse? {
        return withContext(Dispatchers.IO) {
            null

        }
    }

    suspend fun inviteMutualFollowing(
        receiverId: String?
    ): CameoSimpleResponse? {
        return withContext(Dispatchers.IO) {
            null

        }
    }

}
