/*
 * Sends tag collect and uncollect requests through QkCommunityCollectService and maps each reply
 * to a UiResource. A shared map of in-flight tags lets only one request per tag run at a time, and
 * a second call made meanwhile fails at once. Collected state comes from the tag's isFavored
 * field, not from the server.
 */
package com.norveza.platform.community.quark.collect

import android.util.Log
import app.collect.CollectRemoteSource
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.framework.arch.UiResource
import java.util.concurrent.ConcurrentHashMap

class TagCollectRepository : CollectRemoteSource<TagInfo> {
    /**
     * Keyed by TagInfo equality; an entry exists only while a request for that tag runs, and
     * collect and uncollect share the same entry.
     */
    private val pendingRequests: ConcurrentHashMap<TagInfo, Boolean> = ConcurrentHashMap()

    private val collectService = QkCommunityCollectService()

    override fun collect(toCollect: TagInfo, statPage: String): UiResource<Boolean> {
        // putIfAbsent makes the check and the claim one atomic step, so two threads can't both
        // start a request for the same tag.
        if (pendingRequests.putIfAbsent(toCollect, true) != null) {
            return UiResource.error("-1", "请求中")
        }
        try {
            return this.requestCollect(toCollect, statPage)
        } finally {
            pendingRequests.remove(toCollect)
        }
    }

    override fun uncollect(toUnCollect: TagInfo, statPage: String): UiResource<Boolean> {
        if (pendingRequests.putIfAbsent(toUnCollect, true) != null) {
            return UiResource.error("-2", "请求中")
        }
        try {
            return this.requestUnCollect(toUnCollect, statPage)
        } finally {
            pendingRequests.remove(toUnCollect)
        }
    }

    override fun isCollected(toCheck: TagInfo): Boolean = pendingRequests[toCheck] == true

    /**
     * A local read with no network call: only isFavored == 1 counts as collected.
     */
    override fun queryCollected(toCheck: TagInfo): UiResource<Boolean> = UiResource.success(toCheck.isFavored == 1)

    fun requestCollect(toCollect: TagInfo, statPage: String): UiResource<Boolean> {
        try {
            val requestResult = collectService.addFavorite(toCollect.tagId, "9", statPage)
            val status = requestResult.first

            // A null status falls to the error branch like false, and the error's code and message
            // are null when the reply has no data.
            return if (status == true) {
                UiResource.success(true)
            } else {
                val data = requestResult.second
                UiResource.error(data?.status, data?.message)
            }
        } catch (ex: Exception) {
            return UiResource.error("-1", Log.getStackTraceString(ex))
        }
    }

    fun requestUnCollect(toUnCollect: TagInfo, statPage: String): UiResource<Boolean> {
        try {
            val requestResult = collectService.removeFavorite(toUnCollect.tagId, "9", statPage)
            val status = requestResult.first

            return if (status == true) {
                UiResource.success(true)
            } else {
                val data = requestResult.second
                UiResource.error(data?.status, data?.message)
            }
        } catch (ex: Exception) {
            return UiResource.error("-2", Log.getStackTraceString(ex))
        }
    }
}
