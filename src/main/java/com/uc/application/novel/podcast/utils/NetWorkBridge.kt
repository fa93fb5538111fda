/*
 * Pages through an album's tracks from the album browse endpoint. Call reset first to set the
 * album and page size. Each loadMore call then requests the next page, sending the number of items
 * loaded so far as maxPos, and updates the counters from the reply. The loading flag and the
 * hasMore check stop a second request from starting while one is pending or after the total has
 * been reached.
 */
package com.uc.application.novel.podcast.utils

import com.bririlin.novelsdk.kmp.net.KMPNovelNetRequestManager
import org.json.JSONException
import org.json.JSONObject
import podcast.AlbumData

class NetWorkBridge {

    private var loadedCount = 0
    private var totalCount = 0
    private var loading = false
    private var albumId: String? = null
    private var pageSize = 50

    /**
     * Example: before the first page, loadedCount is 0, so this returns true. After 50 of 120
     * items it returns true, and after 120 it returns false. If replies return no items,
     * loadedCount stays 0 and this stays true.
     */
    fun hasMore(): Boolean = loadedCount == 0 || loadedCount < totalCount

    /**
     * Stores albumId and pageSize. The counters restart when refresh is true or the album changes.
     */
    fun reset(refresh: Boolean, albumId: String, pageSize: Int) {
        if (refresh || albumId != this.albumId) {
            loadedCount = 0
            totalCount = 0
        }
        this.albumId = albumId
        this.pageSize = pageSize
    }

    suspend fun loadMore(): AlbumData? {
        if (!hasMore() || loading) return null
        val albumId = albumId ?: return null
        
        loading = true
        
        // 使用协程调用网络请求方法
        val data = requestAlbumDataSync(
            albumId = albumId,
            isDesc = true,
            pageSize = pageSize,
            maxPos = loadedCount
        )
        
        loading = false
        
        if (data != null) {
            loadedCount += data.items.size
            // A missing total becomes 0; hasMore then stays true only while loadedCount is still
            // 0.
            totalCount = data.total?.toInt() ?: 0
            return data
        }
        
        return null
    }

    companion object {
        private suspend fun requestAlbumDataSync(
            albumId: String,
            isDesc: Boolean,
            pageSize: Int,
            maxPos: Int
        ): AlbumData? {
            // 构建请求参数
            val requestJsonData = JSONObject()
            try {
                requestJsonData.put("albumId", albumId)
                requestJsonData.put("sort", if (isDesc) "desc" else "asc")
                requestJsonData.put("size", pageSize)
                if (maxPos >= 0) {
                    requestJsonData.put("maxPos", maxPos)
                }
            } catch (e: JSONException) {
            }

            // 使用 KMP 框架调用网络请求
            return KMPNovelNetRequestManager.request(
                requestJsonData.toString(),
                "/quark/novel/api/v1/client/audio/album/browse"
            )
        }
    }
}
