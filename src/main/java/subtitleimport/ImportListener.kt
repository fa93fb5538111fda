package subtitleimport

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData

/** Hears how the subtitle import page ends: the subtitles the user imported, and its exit. */
interface ImportListener {
    fun onImportResult(subtitleDataList: List<VideoImportSubtitleData>)

    fun onExit()
}
