/*
 * Sends topic collect and uncollect requests through QkCommunityCollectService and maps each reply
 * to a UiResource, turning failures and exceptions into errors. Unlike the tag repository it keeps
 * no in-flight map, so each repeated call sends its own request.
 */
package com.norveza.platform.community.quark.collect

import android.util.Log
import app.collect.CollectRemoteSource
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.framework.arch.UiResource

class TopicCollectRepository : CollectRemoteSource<TopicInfo> {
    private val collectService = QkCommunityCollectService();

    override fun collect(toCollect: TopicInfo, statPage: String): UiResource<Boolean> {
        return try {
            val requestResult = collectService.addFavorite(toCollect.topicId, "4", statPage)
            val status = requestResult.first

            // A null status counts as failure like false, and the error's code and message are
            // null when the reply has no data.
            if (status == true) {
                UiResource.success(true)
            } else {
                val errorData = requestResult.second
                UiResource.error(errorData?.status, errorData?.message)
            }
        } catch (ex: Exception) {
            // Exceptions become errors coded -1 here, -2 in uncollect and -3 in queryCollected,
            // with the stack trace as the message.
            UiResource.error("-1", Log.getStackTraceString(ex))
        }
    }

    override fun uncollect(toUnCollect: TopicInfo, statPage: String): UiResource<Boolean> {
        return try {
            val requestResult = collectService.removeFavorite(toUnCollect.topicId, "4", statPage)
            val status = requestResult.first

            if (status == true) {
                UiResource.success(true)
            } else {
                val errorData = requestResult.second
                UiResource.error(errorData?.status, errorData?.message)
            }
        } catch (ex: Exception) {
            UiResource.error("-2", Log.getStackTraceString(ex))
        }
    }

    override fun isCollected(toCheck: TopicInfo): Boolean = false

    /**
     * Reads isFavored() locally without a network call.
     */
    override fun queryCollected(toCheck: TopicInfo): UiResource<Boolean> {
        return try {
            UiResource.success(toCheck.isFavored())
        } catch (ex: Exception) {
            UiResource.error("-3", Log.getStackTraceString(ex))
        }
    }
}
