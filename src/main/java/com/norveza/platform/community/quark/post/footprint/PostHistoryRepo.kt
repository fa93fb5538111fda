/*
 * Loads the viewed-post history page by page: post ids come from PostHistoryDao newest first, are
 * sent as a JSON array to the history endpoint, and the parsed PostInfo list goes to a callback
 * with a numeric status. Both loaders queue their work through TrackerService and deliver the
 * result in a second posted task. They share pageOffset, so loadPage must run before loadNextPage
 * to start from the first 20 ids, and overlapping calls would read and advance the same offset.
 */
package com.norveza.platform.community.quark.post.footprint

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.footprint.db.PostHistoryDao
import com.norveza.platform.framework.util.NetInterfaceUtil
import api.ApiRequest
import org.json.JSONArray
import platform.SQMobilePlatform
import app.service.api.TrackerService

class PostHistoryRepo {

    private val platformService = SQMobilePlatform.getService(TrackerService::class.java)

    /**
     * Number of history rows already fetched; it moves by 20 only after a successful server
     * response, so a failed page is retried at the same offset.
     */
    private var pageOffset = 0
    fun loadNextPage(listResult: (Int, List<PostInfo>?) -> Unit) {
        platformService.postDelayed(Runnable {
            // Status given to the callback: it stays 5 when no more ids are stored, becomes 7 on
            // any failure or an empty server list, and becomes 2 when posts were parsed.
            var loadResult = 5
            var postPageList: List<PostInfo>? = null
            try {
                val dao = PostHistoryDao.instance
                    ?: throw IllegalStateException("PostFootprintDao is not initialized. Call initialize() first.")
                val footprints = dao.queryPostIds(pageOffset, 20)
                if (footprints.isEmpty()) {
                    loadResult = 5
                } else {
                    val postIds = JSONArray(footprints).toString()

                    val urlTemplate = "/interact/topic/post/history"
                    val req = ApiRequest(NetInterfaceUtil.getAddressByPath(urlTemplate))

                    req.addParam("hootIds", postIds)

                    val result = req.executeSync(Any::class.java)

                    if (!result.isSuccessStatus || !result.isSuccessCode) {
                        loadResult = 7
                    } else {
                        postPageList = JSON.parseObject<List<PostInfo>>(result.data.toString(), object : TypeReference<List<PostInfo>>() {}.type)
                        // The offset moves even when the server returns an empty list; for
                        // example, after loadPage succeeds it is 20, so the next call queries rows
                        // 20 to 39.
                        pageOffset += 20
                        loadResult = if (postPageList.isNullOrEmpty()) 7 else 2
                    }
                }
            } catch (e: Exception) {
                loadResult = 7
            } finally {
                // 结果回调切回主线程
                platformService.post(Runnable {
                    listResult.invoke(loadResult, postPageList)
                })
            }
        })
    }

    fun loadPage(listResult: (Int, List<PostInfo>?) -> Unit) {
        platformService.postDelayed(Runnable {
            // Reset inside the task, so a refresh restarts at the newest 20 ids however far
            // loadNextPage had paged.
            pageOffset = 0
            var loadResult = 4
            var postPageList: List<PostInfo>? = null
            try {
                val dao = PostHistoryDao.instance
                    ?: throw IllegalStateException("PostFootprintDao is not initialized. Call initialize() first.")
                val footprints = dao.queryPostIds(pageOffset, 20)
                if (footprints.isEmpty()) {
                    loadResult = 4
                } else {
                    val postIds = JSONArray(footprints).toString()

                    val urlTemplate = "/interact/topic/post/history"
                    val req = ApiRequest(NetInterfaceUtil.getAddressByPath(urlTemplate))

                    req.addParam("hootIds", postIds)

                    val result = req.executeSync(Any::class.java)

                    if (!result.isSuccessStatus || !result.isSuccessCode) {
                        // A refresh failure reports 3 and an empty history reports 4, unlike the 7
                        // and 5 that loadNextPage uses for the same cases.
                        loadResult = 3
                    } else {
                        postPageList = JSON.parseObject<List<PostInfo>>(result.data.toString(), object : TypeReference<List<PostInfo>>() {}.type)
                        pageOffset += 20
                        loadResult = if (postPageList.isNullOrEmpty()) 4 else 2
                    }
                }
            } catch (e: Exception) {
                loadResult = 3
            } finally {
                // 结果回调切回主线程
                platformService.post(Runnable {
                    listResult.invoke(loadResult, postPageList)
                })
            }
        })
    }

}
