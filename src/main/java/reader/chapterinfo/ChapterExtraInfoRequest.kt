/*
 * Runs a remote chapter-extra-info lookup, letting only one run at a time per instance through an
 * atomic loading flag that is set before the call and cleared in either callback.
 */
package reader.chapterinfo

import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfo
import java.util.concurrent.atomic.AtomicBoolean

class ChapterExtraInfoRequest {

    private val loading: AtomicBoolean = AtomicBoolean(false)

    fun requestExtraInfo(
        userId: String?, bookId: String?, chapterId: String?,
        callback: ChapterExtraInfoCallback?
    ) {
        // A call made while another is in flight returns without calling its callback.
        if (!loading.compareAndSet(false, true)) {
            return
        }

        val remoteChapterExtraInfoService = ChapterExtraInfoServiceLocator.getService()
        if (remoteChapterExtraInfoService == null) {
            // The flag is cleared so later calls can try again, but this callback is not called.
            loading.set(false)
            return
        }

        remoteChapterExtraInfoService?.getExtraInfo(bookId, chapterId, object : ChapterExtraInfoCallback {
            override fun onSuccess(chapterExtraInfo: ChapterExtraInfo) {
                callback?.onSuccess(chapterExtraInfo)
                // The flag is cleared after the callback, so a new request started from inside the
                // callback is ignored.
                loading.set(false)
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                loading.set(false)
            }
        })
    }
}
