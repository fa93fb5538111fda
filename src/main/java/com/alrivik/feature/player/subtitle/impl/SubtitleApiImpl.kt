package com.alrivik.feature.player.subtitle.impl

import com.bririlin.kmp.kmp_clouddrive.video.model.RecommendSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord
import stats.ItemStatsTracker
import subtitle.ImportedSubtitleStore
import subtitle2.SubtitleApi

/**
 * The player's [SubtitleApi]: the subtitle history of the videos as the app keeps it, in
 * [ItemStatsTracker] (the subtitle each video last used, the recommended subtitles, the files the
 * subtitles were downloaded to) and [ImportedSubtitleStore] (the subtitles imported per video).
 */
class SubtitleApiImpl : SubtitleApi {

    /** The host keeps no list of subtitle ids of its own; the ids are known through the records. */
    override fun addSubtitleIds(str: String, list: List<String>) {
    }

    /** The subtitle [str] was downloaded to the file [str2]. */
    override fun bindSubtitle(str: String, str2: String) {
        ItemStatsTracker.onSubtitleDownloaded(str, str2)
    }

    override fun clearHistoryRecord(str: String?) {
        ItemStatsTracker.resetSubtitle(str)
    }

    override fun getHistoryRecord(str: String?): SubtitleHistoryRecord? = ItemStatsTracker.getSubtitleHistory(str)

    override fun getRecommendSubtitles(str: String): ItemStatsTracker.RecommendSubtitles? =
        ItemStatsTracker.getRecommendSubtitles(str)

    /** The file the subtitle [str] was downloaded to. */
    override fun getSubtitleUrl(str: String): String? = ItemStatsTracker.resolveFilePath(str)

    override fun getUserImportHistory(str: String): UserImportSubtitleHistoryListData? =
        ImportedSubtitleStore.getHistory(str)

    /** The imports of [str] that name the same files as [list] are replaced by them. */
    override fun replaceImportedSubtitles(str: String, list: List<VideoImportSubtitleData>) {
        ImportedSubtitleStore.addCloudDriveSubtitles(str, list)
    }

    override fun saveHistoryRecord(str: String?, subtitleHistoryRecord: SubtitleHistoryRecord) {
        ItemStatsTracker.saveSubtitleRecord(str, subtitleHistoryRecord)
    }

    override fun saveImportedSubtitles(str: String, list: List<VideoImportSubtitleData>) {
        ImportedSubtitleStore.addCloudDriveSubtitles(str, list)
    }

    override fun saveRecommendSubtitle(str: String, recommendSubtitleData: RecommendSubtitleData) {
        ItemStatsTracker.saveRecommendSubtitle(str, recommendSubtitleData)
    }

    /** The video [str] switched to the subtitle [str2], loaded from the file [str3]. */
    override fun updateSubtitle(str: String, str2: String?, str3: String) {
        ItemStatsTracker.reportSubtitleSwitch(str, str2, str3)
    }

    override fun deleteSubtitles(str: String, list: List<String>) {
        ItemStatsTracker.onSubtitlesDeleted(str, list)
    }
}
