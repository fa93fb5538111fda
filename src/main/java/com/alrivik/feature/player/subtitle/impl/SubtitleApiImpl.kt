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
    override fun addSubtitleIds(videoFid: String, subtitleFids: List<String>) {
    }

    /** The subtitle [subtitleFid] was downloaded to the file [filePath]. */
    override fun bindSubtitle(subtitleFid: String, filePath: String) {
        ItemStatsTracker.onSubtitleDownloaded(subtitleFid, filePath)
    }

    override fun clearHistoryRecord(videoFid: String?) {
        ItemStatsTracker.resetSubtitle(videoFid)
    }

    override fun getHistoryRecord(videoFid: String?): SubtitleHistoryRecord? = ItemStatsTracker.getSubtitleHistory(videoFid)

    override fun getRecommendSubtitles(videoFid: String): ItemStatsTracker.RecommendSubtitles? =
        ItemStatsTracker.getRecommendSubtitles(videoFid)

    /** The file the subtitle [subtitleFid] was downloaded to. */
    override fun getSubtitleUrl(subtitleFid: String): String? = ItemStatsTracker.resolveFilePath(subtitleFid)

    override fun getUserImportHistory(videoFid: String): UserImportSubtitleHistoryListData? =
        ImportedSubtitleStore.getHistory(videoFid)

    /** The imports of [videoFid] that name the same files as [list] are replaced by them. */
    override fun replaceImportedSubtitles(videoFid: String, list: List<VideoImportSubtitleData>) {
        ImportedSubtitleStore.addCloudDriveSubtitles(videoFid, list)
    }

    override fun saveHistoryRecord(videoFid: String?, record: SubtitleHistoryRecord) {
        ItemStatsTracker.saveSubtitleRecord(videoFid, record)
    }

    override fun saveImportedSubtitles(videoFid: String, list: List<VideoImportSubtitleData>) {
        ImportedSubtitleStore.addCloudDriveSubtitles(videoFid, list)
    }

    override fun saveRecommendSubtitle(videoFid: String, data: RecommendSubtitleData) {
        ItemStatsTracker.saveRecommendSubtitle(videoFid, data)
    }

    /** The video [videoFid] switched to the subtitle [subtitleFid], loaded from the file [filePath]. */
    override fun updateSubtitle(videoFid: String, subtitleFid: String?, filePath: String) {
        ItemStatsTracker.reportSubtitleSwitch(videoFid, subtitleFid, filePath)
    }

    override fun deleteSubtitles(videoFid: String, subtitleFids: List<String>) {
        ItemStatsTracker.onSubtitlesDeleted(videoFid, subtitleFids)
    }
}
