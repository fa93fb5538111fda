package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo

/**
 * A recommended subtitle file to fetch for a cloud video: the subtitle's file id and name, the
 * fid of the video it belongs to, and the external subtitle's extra info.
 */
data class SubtitleItem(
    val fid: String,
    val fileName: String,
    val videoFid: String,
    val extraInfo: ExternalSubtitleExtraInfo? = null,
)
