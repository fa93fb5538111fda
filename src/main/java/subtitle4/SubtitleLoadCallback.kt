package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * Hears how loading a subtitle file ended: the download result of one subtitle (with whether it is
 * an external one and the error, null on success), or that the cloud drive file of a subtitle is
 * gone.
 */
interface SubtitleLoadCallback {

    fun onDownloadResult(success: Boolean, subtitleInfo: SubtitleInfo, isExternal: Boolean, error: String?)

    fun onFidDelete(fid: String)

    /**
     * The download manager's report of one subtitle file. It reaches [onDownloadResult] with the
     * subtitle's own external flag; an empty reason means no error.
     */
    fun onSubtitleLoaded(success: Boolean, subtitleInfo: SubtitleInfo, fromCache: Boolean, reason: String) {
        onDownloadResult(success, subtitleInfo, subtitleInfo.isExternal, reason.ifEmpty { null })
    }
}
