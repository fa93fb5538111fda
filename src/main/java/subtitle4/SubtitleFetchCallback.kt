package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * Hears the external subtitle list of a video's folder: each page as it is fetched (null list on
 * failure), and the first complete list with whether more pages remain.
 */
interface SubtitleFetchCallback {

    fun onListResult(success: Boolean, parentFid: String, subtitleInfoList: List<SubtitleInfo>?)

    fun onInitComplete(subtitleInfoList: List<SubtitleInfo>, hasMore: Boolean)
}
