/*
 * Fetches extra information for a reader chapter. It keeps one request object per chapter index
 * and a result cache keyed by chapter id, both held in ConcurrentHashMap instances. A call first
 * validates its input and answers from the cache unless a refresh is forced. Otherwise it hands
 * the work to that chapter's request object and stores the result before passing it on.
 */
package reader.chapterinfo

import android.text.TextUtils
import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfo
import java.util.concurrent.ConcurrentHashMap
import reader.request.ChapterRequest

class ChapterExtraInfoRepository {

    /**
     * Request objects are reused per chapter index, so repeated fetches for one index share the
     * same loading guard.
     */
    private val requestsByChapter = ConcurrentHashMap<Int, ChapterExtraInfoRequest>()
    /**
     * Entries are never removed here, and a forced refresh replaces an entry only when it
     * succeeds.
     */
    private val extraInfoCache = ConcurrentHashMap<String, ChapterExtraInfo>()

    fun fetchExtraInfo(
        forceRefresh: Boolean,
        request: ChapterRequest?,
        callback: ChapterExtraInfoCallback?
    ) {
        val chapterId = request?.chapterId

        val remoteChapterExtraInfoService =
            if (request != null && request.isValid()) {
                // A missing or invalid request gets no request object, which leads to the -101
                // failure below.
                requestsByChapter[request.chapterIndex]
                    ?: ChapterExtraInfoRequest().also { requestsByChapter[request.chapterIndex] = it }
            } else {
                null
            }

        if (remoteChapterExtraInfoService == null) {
            callback?.onFailure(-101, "非法参数,remoteChapterExtraInfoService=null")
            return
        }

        val userId = request?.userId
        val bookId = request?.bookId

        // A null or empty user, book or chapter id fails with -101 before the cache is checked.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || chapterId == null || TextUtils.isEmpty(
                chapterId
            )
        ) {
            callback?.onFailure(-101, "非法参数,userId=$userId,bookId=$bookId,chapterId=$chapterId")
            return
        }
        if (!forceRefresh) {
            // A cache hit calls back at once and starts no remote request.
            val cachedExtraInfo = extraInfoCache[chapterId]
            if (cachedExtraInfo != null) {
                callback?.onSuccess(cachedExtraInfo)
                return
            }
        }

        remoteChapterExtraInfoService.requestExtraInfo(userId, bookId, chapterId, object : ChapterExtraInfoCallback {
            override fun onSuccess(chapterExtraInfo: ChapterExtraInfo) {
                // The cache is written before the caller's callback runs, so a fetch made inside
                // that callback finds the entry.
                extraInfoCache[chapterId] = chapterExtraInfo
                callback?.onSuccess(chapterExtraInfo)
            }

            // Failures are passed through and are not cached.
            override fun onFailure(errorCode: Int, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
            }
        })
    }
}
