/*
 * Keeps per-folder paging state under a lock on this instance and runs each page request in its
 * own coroutine scope on Dispatchers.Default. loadList reserves a page number and launches the
 * request, and the result goes to the callback set by setFetchCallback on a Default thread. reset
 * cancels requests in flight and clears the paging state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.getFileSuffix
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import logging.Logger2
import subtitle4.SubtitleFetchCallback

/**
 * The external subtitle files of a video's folder in the drive, a page at a time: the first
 * [loadList] of a folder gives the first page ([SubtitleFetchCallback.onInitComplete] with whether
 * more remain), each later one the next page ([SubtitleFetchCallback.onListResult]).
 */
class ExternalSubtitleList {

    /**
     * Volatile, so a callback set on the caller's thread is seen by the request coroutines, which
     * read it once when a page arrives.
     */
    @Volatile
    private var fetchCallback: SubtitleFetchCallback? = null

    /**
     * Replaced by reset; Volatile makes the new scope visible to later loadList calls.
     */
    @Volatile
    private var scope = newScope()

    /**
     * parentFid, nextPage and hasMore are read and written only inside synchronized blocks on this
     * instance.
     */
    private var parentFid: String? = null
    private var nextPage = 1
    private var hasMore = true

    fun setFetchCallback(callback: SubtitleFetchCallback?) {
        fetchCallback = callback
    }

    /** Loads the next page of the folder [parentFid] (the first one for a new folder). */
    fun loadList(parentFid: String?) {
        if (parentFid.isNullOrEmpty()) return
        val page: Int
        synchronized(this) {
            if (parentFid != this.parentFid) {
                this.parentFid = parentFid
                nextPage = 1
                hasMore = true
            }
            // Once the last page has arrived, further calls return without a request or a
            // callback.
            if (!hasMore) return
            page = nextPage
            // Reserving the number under the lock means two quick calls ask for pages 1 and 2, not
            // for page 1 twice.
            nextPage++
        }
        scope.launch {
            val result = requestPage(parentFid, page)
            // With no callback set, the page is dropped before the paging state is touched.
            val callback = fetchCallback ?: return@launch
            val list = result.getOrNull()
            synchronized(this@ExternalSubtitleList) {
                if (list == null) {
                    // A failed page is asked again by the next load.
                    if (this@ExternalSubtitleList.parentFid == parentFid) nextPage = page
                } else {
                    hasMore = list.second
                }
            }
            // Only a successful first page goes to onInitComplete. A failed first page and every
            // later page go to onListResult, with a null list on failure.
            if (page == 1 && list != null) {
                callback.onInitComplete(list.first, list.second)
            } else {
                callback.onListResult(list != null, parentFid, list?.first)
            }
        }
    }

    fun reset() {
        // Cancelling first stops the requests still waiting on the network, because requestPage
        // rethrows their CancellationException. The fetch callback is kept.
        scope.cancel()
        scope = newScope()
        synchronized(this) {
            parentFid = null
            nextPage = 1
            hasMore = true
        }
    }

    /** One page of the folder's subtitle files and whether more pages remain. */
    private suspend fun requestPage(parentFid: String, page: Int): Result<Pair<List<SubtitleInfo>, Boolean>> {
        return try {
            // Asks for PAGE_SIZE items sorted by file type and then by name, both ascending, and
            // for the total count in the metadata.
            val params = mapOf(
                "pdir_fid" to parentFid,
                "_page" to page.toString(),
                "_size" to PAGE_SIZE.toString(),
                "_fetch_total" to "1",
                "_sort" to "file_type:asc,file_name:asc",
            )
            val response = DriveHostRequest.execute(PATH_FILE_LIST, params)
            if (response.httpCode != 200) {
                return Result.failure(response.error ?: Exception("http ${response.httpCode}"))
            }
            val base = response.jsonData?.let {
                withContext(Dispatchers.Default) { JsonCodec.json().decodeFromString(BaseResponse.serializer(), it) }
            } ?: return Result.failure(Exception("empty response"))
            if (base.code != 0 || base.status != 200) {
                return Result.failure(Exception("request error message: ${base.message}"))
            }
            // Missing data or a missing list gives an empty page rather than a failure.
            val items = ((base.data as? JsonObject)?.get("list") as? JsonArray).orEmpty()
            val extensions = CloudVideoConfig.subtitleExtensions
            val subtitles = items.mapNotNull { element ->
                val obj = element as? JsonObject ?: return@mapNotNull null
                val file = JsonCodec.json().decodeFromJsonElement(FileModel.serializer(), obj)
                val name = file.fileName.orEmpty()
                // Folders, files without a fid and names whose suffix is not in the configured
                // subtitle extensions are dropped, so a page may hold fewer than PAGE_SIZE
                // subtitles.
                if (file.isFolder || file.fid.isNullOrEmpty() || getFileSuffix(name) !in extensions) {
                    return@mapNotNull null
                }
                SubtitleInfo(
                    fid = file.fid,
                    fileName = name,
                    size = (obj["size"] as? JsonPrimitive)?.longOrNull ?: 0L,
                    subtitleType = 3,
                    isExternal = true,
                )
            }
            val total = ((base.metaData as? JsonObject)?.get("_total") as? JsonPrimitive)?.intOrNull
            // With _total 120 and 50 per page, page 2 gives 100 < 120, so there is more, and page
            // 3 gives 150, so there is no more. Without a total, a full raw page of 50 items,
            // counted before filtering, means more.
            val more = if (total != null) page * PAGE_SIZE < total else items.size >= PAGE_SIZE
            Result.success(subtitles to more)
        } catch (e: CancellationException) {
            // Cancellation from reset is rethrown rather than reported as a failed page.
            throw e
        } catch (e: Exception) {
            Logger2.w("ExternalSubtitleList", "load subtitles of $parentFid page $page failed: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the others in the scope.
     */
    private fun newScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private companion object {
        const val PATH_FILE_LIST = "/1/clouddrive/file/sort"
        const val PAGE_SIZE = 50
    }
}
