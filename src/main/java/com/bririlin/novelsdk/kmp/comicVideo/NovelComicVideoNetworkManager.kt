/*
 * Network requests for comic-video data. Each public function starts a coroutine on a shared
 * background scope, sends a JSON body through NovelNetworkManager.request, reshapes the parsed
 * data where needed, and invokes the optional callback on the main dispatcher. Failures are caught
 * and logged, and the callback then gets null or an empty result, so callers should treat null as
 * "no data".
 */
package com.bririlin.novelsdk.kmp.comicVideo

import com.bririlin.novelsdk.kmp.net.ApiResult
import com.bririlin.novelsdk.kmp.net.NovelNetworkManager
import codec.JsonCodec
import jsonutil.JsonParamsBuilder
import jsonutil.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import logging.ComicLogger
import logging.DefaultLogger

/**
 * 剧漫网络请求
 */
object NovelComicVideoNetworkManager {
    /**
     * Default moves request work off the main thread; SupervisorJob keeps one failed request from
     * cancelling the other coroutines sharing this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 剧漫详情
     */
    fun queryPelneDor(oriIds: List<String>, completion: ((VideoInfo2?) -> Unit)?) {
        // Every path in this coroutine, whether success, a non-success code, empty data or an
        // exception, ends in exactly one main-thread callback.
        scope.launch {
            try {
                val finalParams = mapOf("videoOriIds" to oriIds)
                var comicDetailInfo: VideoInfo2? = null

                val jsonStr = JsonUtils.toJsonString(finalParams)
                val res = NovelNetworkManager.request(
                    jsonStr,
                    "/quark/novel/api/v1/client/video/batchGet",
                    ListSerializer(VideoInfo2.serializer())
                )
                // The request takes a list of ids, but only the first returned video is used.
                comicDetailInfo = res.data?.firstOrNull()

                when (res.code) {
                    // 2000000 is the success code; any other code is logged and reported as null,
                    // even if data came back.
                    2000000 -> {

                        if (comicDetailInfo == null) {
                            withContext(Dispatchers.Main) { completion?.invoke(null) }
                            return@launch
                        }
                        // Stores the extra object as a JSON string so callers can read it without
                        // the parsed form.
                        comicDetailInfo.extraJson = comicDetailInfo.extraObject()?.toString()
                        // If "contentTypes" is missing or not an array, the cast gives null and
                        // contentTypes ends up null.
                        val aList = comicDetailInfo.extraObject()?.get("contentTypes") as? JsonArray

                        val strList = aList?.joinToString(",")
                        // Joining a JsonArray keeps each string's quotes, so ["a","b"] becomes
                        // "\"a\",\"b\"", and removing the quotes yields "a,b".
                        val listStr = strList?.replace("\"", "")
                        comicDetailInfo.contentTypes = listStr

                        withContext(Dispatchers.Main) { completion?.invoke(comicDetailInfo) }
                    }
                    else -> {
                        ComicLogger.warn("COMIC_VIDEO_TAG", res.message.toString())
                        withContext(Dispatchers.Main) { completion?.invoke(null) }
                    }
                }
            } catch (e: Exception) {
                DefaultLogger.error("jdoe_http", DefaultLogger.describe(e))
                withContext(Dispatchers.Main) { completion?.invoke(null) }
            }
        }
    }

    /**
     * video 播放器地址刷新
     */
    fun refreshNovelVideoMediaURL(videoOriId: String, novelVideoId: String, episodeIndex: Int, completion: ((ApiResult<AccountExitAction>?) -> Unit)?) {
        scope.launch {
            try {
                val jsonBuilder = JsonParamsBuilder()
                jsonBuilder.putString("novelVideoId", novelVideoId)
                jsonBuilder.putString("videoOriId",videoOriId)
                jsonBuilder.putInt("episodeIndex", episodeIndex)
                val jsonStr = jsonBuilder.builder().build().toString()

                val res = NovelNetworkManager.request(
                    jsonStr, "/quark/novel/api/v1/client/video/url/refresh",
                    AccountExitAction.serializer()
                )
                // The whole ApiResult is passed through whatever its code, so the caller must
                // check it; null means the request itself threw.
                withContext(Dispatchers.Main) { completion?.invoke(res) }
            } catch (e: Exception) {
                DefaultLogger.error("jdoe_http", DefaultLogger.describe(e))
                withContext(Dispatchers.Main) { completion?.invoke(null) }
            }
        }
    }

    fun queryReaderVideo(completion: ((ApiResult<Any>) -> Unit)?) {
        scope.launch {
            try {
                JsonParamsBuilder()

                // No request is made; this always ends in the error path with an empty result
                throw NullPointerException()
            }  catch (e: Exception) {
                DefaultLogger.error("jdoe_http", DefaultLogger.describe(e))
                var json = ApiResult<Any>()
                withContext(Dispatchers.Main) { completion?.invoke(json) }
            }
        }
    }

    /**
     * 推荐列表
     */
    fun queryVideoRecom(
        nextPageIndex: Int,
        mediaLoadPageSize: Int,
        novelOriId: Int,
        completion: ((RenderData?) -> Unit)?
    ) {
        scope.launch {
            try {
                val paramObj = VideoRecomRequest(nextPageIndex, mediaLoadPageSize, novelOriId)
                // The request object is encoded with the shared codec's Json configuration instead
                // of JsonUtils.
                val jsonString = JsonCodec.json().encodeToString(VideoRecomRequest.serializer(), paramObj)
                val res = NovelNetworkManager.request(jsonString, "/quark/novel/api/v1/client/bookstore/render", RenderData.serializer())

                // The response code is not checked here, so any parsed data reaches the caller.
                val renderData = res.data
                // Only the first module's videos get extraJson and contentTypes set. An empty
                // modules list leaves the videos untouched and the data is still handed over.
                renderData?.modules?.firstOrNull()?.subModule?.videos?.forEach {
                    // Uses the same flattening as the detail query, for example ["a","b"] becomes
                    // contentTypes "a,b".
                    it.extraJson = it.extraObject()?.toString()
                    val aList = it.extraObject()?.get("contentTypes") as? JsonArray
                    val strList = aList?.joinToString(",")
                    it.contentTypes = strList?.replace("\"", "")
                }

                withContext(Dispatchers.Main) { completion?.invoke(res.data) }
            }catch (e: Exception) {
                DefaultLogger.error("jdoe_http", DefaultLogger.describe(e))
                // Any failure while encoding, sending or reshaping gives the caller null.
                withContext(Dispatchers.Main) { completion?.invoke(null) }
            }
        }
    }
}
