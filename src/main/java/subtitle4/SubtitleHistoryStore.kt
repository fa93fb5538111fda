package subtitle4

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * Per-video subtitle history: which subtitle file a video used, its progress and its info. Looked
 * up through ServiceLocator; the page registers LegacySubtitleHistoryImpl for it.
 */
interface SubtitleHistoryStore {
    fun setSubtitleLanguage(subtitleFid: String, filepath: String)

    fun saveSubtitleRecord(videoFid: String, status: String?, filepath: String)

    fun saveSubtitleProgress(fid: String, progress: Int, transProgress: Int)

    fun clearSubtitleHistory(fid: String)

    fun saveSubtitleInfo(fid: String, info: SubtitleInfo)
}
