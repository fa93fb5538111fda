package subtitlesource

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.ucweb.common.util.thread.ThreadManager
import subtitle.SubtitleDownloadManager
import subtitle4.SubtitleLoadCallback

/**
 * Subtitles kept in the cloud drive: the file is fetched by [SubtitleDownloadManager] (its cache
 * first, else download info and then the file). Each load listens to the manager only for the
 * result of its own fid, once, and then stops listening.
 */
object OnlineSubtitleSource : SubtitleSource {

    override fun canLoad(info: SubtitleInfo): Boolean = !info.fid.isNullOrBlank()

    override fun load(info: SubtitleInfo, callback: SubtitleLoadCallback) {
        val manager = SubtitleDownloadManager.getInstance()
        val fid = info.fid
        manager.addListener(object : SubtitleLoadCallback {
            override fun onDownloadResult(
                success: Boolean,
                subtitleInfo: SubtitleInfo,
                isExternal: Boolean,
                error: String?
            ) {
                if (subtitleInfo.fid != fid) return
                // the manager calls listeners while iterating them, so leave after that loop
                ThreadManager.post(2) { manager.removeListener(this) }
                callback.onDownloadResult(success, subtitleInfo, isExternal, error)
            }

            override fun onFidDelete(fid: String) {
                if (fid == info.fid) callback.onFidDelete(fid)
            }
        })
        manager.handleSubtitleDownload(info)
    }
}
