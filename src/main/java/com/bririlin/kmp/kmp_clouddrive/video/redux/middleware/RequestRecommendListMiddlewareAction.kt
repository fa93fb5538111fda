/*
 * Runs as a page middleware that reads the series id, checks the recommend switch and requests the
 * list. It then dispatches SetRecommendListReducer, with an empty list standing for a closed
 * switch, a missing series or a failed request.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.SetRecommendListReducer
import codec.JsonCodec
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

/**
 * 请求当前剧集的推荐列表并写入页面状态（recommendList）。用户关闭了推荐、页面不属于剧集或请求失败时，
 * 推荐列表被清空。完成后把是否拿到推荐列表发给 resultChannel。
 */
class RequestRecommendListMiddlewareAction : Middleware<CloudPlayerPageState> {

    /** 请求结束后收到是否成功 */
    var resultChannel: Channel<Boolean>? = null

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        val seriesId = store.currentState().sceneData?.seriesId
        // Short-circuits: with no series id the switch is not requested, and a closed switch skips
        // the list request.
        val list = if (seriesId.isNullOrEmpty() || !isRecommendOpen()) null else requestList(seriesId)
        // A null list is dispatched as empty, so the reducer runs on every path that reaches this
        // line.
        store.dispatch(SetRecommendListReducer(list.orEmpty()))
        // Sends true whenever the list request succeeded, even if the list is empty; a closed
        // switch or a missing series sends false. trySend does not suspend.
        resultChannel?.trySend(list != null)
    }

    /** Whether the user lets the player recommend videos; a failed check counts as closed. */
    private suspend fun isRecommendOpen(): Boolean =
        CloudDriveVideoService.requestRecommendSwitch().getOrNull()?.isOpen() == true

    /** The recommended items for the series [seriesId]; null when the request fails. */
    private suspend fun requestList(seriesId: String): List<RecommendItemModel>? {
        return try {
            val response = DriveHostRequest.execute(PATH_RECOMMEND_LIST, mapOf("series_id" to seriesId))
            // Any HTTP status other than 200 counts as failure, and the body is not parsed.
            if (response.httpCode != 200) return null
            // JSON decoding runs on Dispatchers.Default rather than on the caller's dispatcher.
            withContext(Dispatchers.Default) {
                val base = response.jsonData?.let {
                    JsonCodec.json().decodeFromString(BaseResponse.serializer(), it)
                }
                val data = base?.data
                // Needs both a zero code and present data. Data without a list field decodes to an
                // empty list, which still counts as success.
                if (base?.code == 0 && data != null) {
                    JsonCodec.json().decodeFromJsonElement(RecommendListData.serializer(), data).list
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any exception, from the request or from decoding, becomes null, the failure value.
            null
        }
    }

    /** The data of the recommend-list answer. */
    @Serializable
    private data class RecommendListData(val list: List<RecommendItemModel> = emptyList())

    private companion object {
        const val PATH_RECOMMEND_LIST = "/1/clouddrive/series/recommend/list"
    }
}
