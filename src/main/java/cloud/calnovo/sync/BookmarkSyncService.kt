/*
 * Runs one blocking bookmark and book-group sync round trip with the server for a user.
 * syncBookmarks drops invalid local bookmarks and records a start span. It then posts the local
 * changes with the stored fetch cursors, and on success filters the returned bookmarks and hands
 * them to BookmarkSyncStat. The cursors live in NovelConfigReader under keys ending in the user
 * id. syncBookmarks only reads them, so they move on only when saveSyncTimes is called with a
 * response. Each call returns a Pair of a success flag and the response, or null.
 */
package cloud.calnovo.sync

import android.text.TextUtils
import android.util.Pair
import androidx.annotation.WorkerThread
import app.cloudsync.ShelfSyncTracer
import bookshelf.BookmarkSyncStat
import com.alibaba.fastjson.JSON
import com.norveza.platform.framework.util.NetworkUtil
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.cloudsync.SyncBookGroup
import com.uc.application.novel.cloudsync.SyncBookmark
import com.uc.application.novel.cloudsync.service.SyncBookmarkResponse
import config.NovelConfigReader
import logging.SyncLog
import network.RequestFactory
import novel.sync.BookmarkSyncDescriber
import urls.UrlBuilder

/**
 * userId may be null or empty. In that case every key and request parameter uses the engine's
 * current account id, looked up again on each resolveUserId call.
 */
class BookmarkSyncService(private var userId: String?) {

    // Falls back to the engine's current user when no user id was given.
    private fun resolveUserId(): String? {
        val id = this.userId
        return if (TextUtils.isEmpty(id)) {
            NovelSDKEngine.getInstance().getAccountService().getUserId()
        } else {
            id
        }
    }

    /**
     * Removes, in place, entries whose isValid() is false, and keeps null entries. An exception
     * ends the pass quietly, and entries already removed stay removed.
     */
    private fun removeInvalidBookmarks(list: MutableList<SyncBookmark?>?) {
        if (list != null && list.isNotEmpty()) {
            try {
                val it = list.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    if (next != null && !next.isValid()) {
                        it.remove()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Saves the response's two fetch times as strings and sets the support-type flag to true. A
     * null response writes nothing. Once the flag is true, later syncs send the stored
     * lastFetchTime instead of "0".
     */
    fun saveSyncTimes(syncBookmarkResponse: SyncBookmarkResponse?) {
        if (syncBookmarkResponse != null) {
            var sb = StringBuilder()
            sb.append("key_sync_last_fetch_time_")
            sb.append(resolveUserId())
            NovelConfigReader.putString(sb.toString(), syncBookmarkResponse.getLastFetchTime().toString())
            sb = StringBuilder()
            sb.append("key_sync_last_fetch_group_time_")
            sb.append(resolveUserId())
            NovelConfigReader.putString(
                sb.toString(),
                syncBookmarkResponse.getLastFetchGroupTime().toString()
            )
            sb = StringBuilder()
            sb.append("key_has_sync_support_type_")
            sb.append(resolveUserId())
            NovelConfigReader.putBoolean(sb.toString(), true)
        }
    }

    @WorkerThread
    fun syncBookmarks(
        list: MutableList<SyncBookmark?>?,
        bookGroupList: MutableList<SyncBookGroup?>?,
        force: Boolean,
        mustUploadChange: Boolean,
        syncCallback: BookmarkSyncStat,
        reporter: ShelfSyncTracer
    ): Pair<Boolean, SyncBookmarkResponse?> {
        var start: Long
        removeInvalidBookmarks(list)
        val mHasBookmarkData = list != null && list.size > 0
        val hasBookmarksData = bookGroupList != null && bookGroupList.size > 0
        val isContainDBData = mHasBookmarkData || hasBookmarksData
        // When the caller requires an upload but there is nothing local to send, no request is
        // made. End code 14 is reported and (false, null) is returned.
        if (mustUploadChange && !isContainDBData) {
            SyncLog.log(
                "sync_book_mark",
                "SyncBookmarkService " + resolveUserId() + " no upload and mustUpload, do nothing."
            )
            val hashMap = HashMap<String, String>()
            hashMap["end_code"] = "14"
            reporter.reportSyncEnd(hashMap)
            return Pair(false, null)
        }
        // Everything in this try only feeds the shelf_sync_start span. Any exception just loses
        // that span, and the sync carries on.
        try {
            val modifyInfo = StringBuilder()
            val deleteInfo = StringBuilder()
            val startParams = HashMap<String, String?>()
            startParams["style"] = "1"
            startParams["sqUserId"] = resolveUserId()
            NovelConfigReader.getBoolean("key_has_sync_support_type_" + resolveUserId(), false)
            startParams["sync_version"] =
                NovelConfigReader.getString("key_sync_last_fetch_time_" + resolveUserId(), "0")
            if (list != null) {
                // Action 3 marks a deleted bookmark
                var modifyCount = 0
                // For actions [1, 3, 2] the two loops give modify_count "2" and delete_count "1".
                for (bookmark in list) {
                    if (bookmark!!.action != 3) {
                        modifyCount++
                    }
                }
                startParams["modify_count"] = modifyCount.toString()
                var deleteCount = 0
                for (bookmark in list) {
                    if (bookmark!!.action == 3) {
                        deleteCount++
                    }
                }
                startParams["delete_count"] = deleteCount.toString()
                startParams["modify_info"] = BookmarkSyncDescriber.appendOtherBookmarks(list.filterNotNull(), modifyInfo)
                startParams["delete_info"] = BookmarkSyncDescriber.appendMatchingBookmarks(list.filterNotNull(), deleteInfo)
            }
            @Suppress("UNCHECKED_CAST")
            reporter.recordSpan("shelf_sync_start", startParams as Map<String, String>)
        } catch (th: Exception) {
        }
        val request = RequestFactory.createRequest(
            UrlBuilder.build(
                "/kkan/bookmark/api/v2/sync/bookmarks"
            )
        )
        request.addParam("userId", resolveUserId())
        request.addParam("platform", "113")
        var bookmarkSpec2: String? = null
        var groupsSpec: String? = null
        // Bookmarks and groups are sent only when at least one of the two lists is non-empty. Both
        // are then serialized with fastjson. A serialization failure only leaves that parameter
        // out.
        if (isContainDBData) {
            try {
                bookmarkSpec2 = JSON.toJSONString(list)
                request.addParam("bookmark", bookmarkSpec2)
            } catch (e2: Exception) {
                //报错也不影响发送
            }
            try {
                groupsSpec = JSON.toJSONString(bookGroupList)
                request.addParam("groups", groupsSpec)
            } catch (e3: Exception) {
            }
        }
        request.addParam("fetch", "1")
        NovelConfigReader.getBoolean("key_has_sync_support_type_" + resolveUserId(), false)
        var lastFetchTime =
            NovelConfigReader.getString("key_sync_last_fetch_time_" + resolveUserId(), "0")
        val hasSyncSupportType =
            NovelConfigReader.getBoolean("key_has_sync_support_type_" + resolveUserId(), false)
        // Fetch everything again until the supported book types have been stored once
        if (!hasSyncSupportType) {
            // For a user whose flag was never set, a stored lastFetchTime such as "500" is
            // replaced by "0", so everything is fetched again. lastFetchGroupTime is not reset.
            lastFetchTime = "0"
        }
        val lastFetchGroupTime =
            NovelConfigReader.getString("key_sync_last_fetch_group_time_" + resolveUserId(), "0")
        SyncLog.log(
            "sync_book_mark",
            "SyncBookmarkService " + resolveUserId() + " lastFetchTime=" + lastFetchTime + ", lastFetchGroupTime=" + lastFetchGroupTime + "\nbookmarks: " + bookmarkSpec2 + "\ngroups: " + groupsSpec + " hasSyncSupportType=" + hasSyncSupportType
        )
        request.addParam("lastFetchTime", lastFetchTime)
        request.addParam("lastFetchGroupTime", lastFetchGroupTime)
        request.addParam("supportBookType", "0,1,2,3,4,5,6,7")
        // BookmarkSyncStat gets the cursor actually sent, which is "0" while the flag is unset.
        syncCallback.reportSyncStart(resolveUserId(), list, lastFetchTime)
        if (NetworkUtil.isNetworkConnected()) {
            // Both paths inside this block return from syncBookmarks, so the code after it runs
            // only when there is no network.
            run {
                start = System.currentTimeMillis()
                val httpResult = request.executeSync(SyncBookmarkResponse::class.java)
                val hashMap2 = HashMap<String, String?>()
                // total_cost and indavg_0 both carry the elapsed milliseconds. For example, a
                // start at 1000 and a finish at 1250 gives "250".
                val timeCost = (System.currentTimeMillis() - start).toString()
                val timeCostStr = timeCost
                hashMap2["total_cost"] = timeCostStr
                hashMap2["indavg_0"] = timeCostStr
                hashMap2["last_fetchtime"] = lastFetchTime
                @Suppress("UNCHECKED_CAST")
                reporter.recordSpan("shelf_sync_receive_response", hashMap2 as Map<String, String>)
                if (httpResult.isSuccessStatus) {
                    val data = httpResult.data as SyncBookmarkResponse?
                    val bookmarks = if (data != null) data.getBookmarks() else null
                    val groups = if (data != null) data.getGroups() else null
                    val stringBuilder = StringBuilder()
                    stringBuilder.append("SyncBookmarkService ")
                    stringBuilder.append(resolveUserId())
                    stringBuilder.append(" 云同步收到的数据= lastFetchTime: ")
                    stringBuilder.append(if (data != null) data.getLastFetchTime() else 0L)
                    stringBuilder.append(", lastFetchGroupTime: ")
                    stringBuilder.append(if (data != null) data.getLastFetchGroupTime() else 0L)
                    stringBuilder.append("\n")
                    stringBuilder.append(bookmarks)
                    stringBuilder.append("\n")
                    stringBuilder.append(groups)
                    SyncLog.log("sync_book_mark", stringBuilder.toString())
                    // Server bookmarks go through the same isValid filter as local ones before
                    // BookmarkSyncStat sees them.
                    removeInvalidBookmarks(bookmarks)
                    syncCallback.onSyncResponse(data, bookmarks)

                    // A success with no body still counts as success. The pair carries a new empty
                    // SyncBookmarkResponse, while onSyncResponse received null.
                    return Pair(true, data ?: SyncBookmarkResponse())

                }
                // For a non-success status, the status string is reported as both status_code and
                // dim_0. The exception message is logged (empty when there is none), and
                // BookmarkSyncStat gets the status and message.
                val hashMap3 = HashMap<String, String?>()
                hashMap3["status_code"] = httpResult.status
                hashMap3["dim_0"] = httpResult.status
                @Suppress("UNCHECKED_CAST")
                reporter.reportSyncError(hashMap3 as Map<String, String>)
                val stringBuilder2 = StringBuilder()
                stringBuilder2.append("SyncBookmarkService ")
                stringBuilder2.append(resolveUserId())
                stringBuilder2.append(" 云同步失败：")
                stringBuilder2.append(if (httpResult.httpException == null) "" else httpResult.httpException!!.message)
                SyncLog.log("sync_book_mark", stringBuilder2.toString())
                syncCallback.reportSyncFailure(httpResult.status, httpResult.message)
                return Pair(false, null)
            }
        }
        // Offline, the failure is reported with code "0", then end code 15, and no request is
        // sent.
        syncCallback.reportSyncFailure("0", "无网络")
        SyncLog.log("sync_book_mark", "SyncBookmarkService " + resolveUserId() + " No network.")
        val endParams = HashMap<String, String>()
        endParams.put("end_code", "15")
        reporter.reportSyncEnd(endParams)
        return Pair(false, null)
    }
}
