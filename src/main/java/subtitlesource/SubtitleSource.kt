package subtitlesource

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import subtitle4.SubtitleLoadCallback

/**
 * Where the subtitle repository gets a subtitle file from: [OnlineSubtitleSource] downloads cloud
 * drive subtitles, [LocalSubtitleSource] serves files already on the phone.
 */
interface SubtitleSource {

    /** True when this source can load the file of [info]. */
    fun canLoad(info: SubtitleInfo): Boolean

    /** Loads the file of [info]; the outcome reaches [callback]'s onDownloadResult once. */
    fun load(info: SubtitleInfo, callback: SubtitleLoadCallback)
}
