/*
 * Restores subtitles the user imported earlier for the current video: each record from
 * ItemStatsTracker's import history becomes a user-added SubtitleInfo. The new entries are sorted
 * against the video title and placed before the panel's existing subtitles. If no subtitle is
 * current and the saved history names one of the imported files, that file is flagged for auto
 * resume and selected. Whether or not any history exists, the call then marks external loading
 * finished and dispatches SortExternalSubtitleMiddleware, so those two steps always run last.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import stats.ItemStatsTracker
import subtitlesort.ExternalSubtitleHelper
import subtitlesort.LegacySubtitleSorter

class LoadImportedSubtitlesAction(
    private val context: PlayerStats,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val fid = store.state.value.fid
        // A null fid is looked up as an empty string rather than skipping the lookup.
        val importList = ItemStatsTracker.getImportSubtitleHistory(fid ?: "")
        if (importList != null) {
            val dataList = ArrayList<SubtitleInfo>()
            for (importData in importList.listImportSubtitles) {
                // Cloud drive imports are keyed by their cloud fid and all other sources by local
                // file path, so the fid compared against the history's subtitleFid below depends
                // on the import source.
                val targetFid = if (importData.importFrom == ImportSubtitleType.CloudDrive.value) {
                    importData.fid
                } else {
                    importData.filePath
                }

                val subtitleInfo = SubtitleInfo().also {
                    it.fid = targetFid
                    it.fileName = importData.fileName
                    it.size = importData.size
                    it.filePath = importData.filePath
                    // LoadRecommendSubtitlesAction filters on this same type value when it removes
                    // duplicates, so imported entries block recommendations with the same fid.
                    it.subtitleType = 3
                    it.userAdd = true
                    it.externalExtraInfo = ExternalSubtitleHelper.buildExtraInfo(importData.fileName)
                    it.md5 = importData.md5
                    it.importFrom = importData.importFrom
                    it.importBatchId = importData.importBatchId
                    it.videoFid = store.state.value.fid
                }
                dataList.add(subtitleInfo)
            }

            if (dataList.isNotEmpty()) {
                val sortedList = ArrayList<SubtitleInfo>()
                val currentState = store.state.value

                // A feature switch chooses between the two sorters, and both receive the video
                // title.
                val infos = if (AiSubtitleInfoBuilder.isNewSortEnabled()) {
                    ExternalSubtitleHelper.sortSubtitles(dataList, currentState.title)
                } else {
                    LegacySubtitleSorter.sortSubtitles(dataList, currentState.title)
                }
                sortedList.addAll(infos)

                // Existing panel entries follow the sorted imports, so imported subtitles appear
                // first.
                sortedList.addAll(currentState.subtitleState.panelState.normalSubtitleInfoList)

                var subtitleInfo = currentState.subtitleState.copy()

                // The panel copy is taken from fresh store state, not from currentState.
                store.dispatch(
                    SetSubtitlePanelReducer(
                        store.state.value.subtitleState.panelState.copy(normalSubtitleInfoList = sortedList)
                    )
                )

                val historyData = currentState.subtitleState.subtitleHistoryData
                var autoResumeSubtitleInfo: SubtitleInfo? = null

                // Auto resume is tried only when no subtitle is current and history exists. For
                // example, history subtitleFid "f1" with imports "f0" and "f1" picks the "f1"
                // entry.
                if (subtitleInfo.curSubtitleInfo == null && historyData != null) {
                    val subtitleFid = historyData.subtitleFid
                    if (!subtitleFid.isNullOrEmpty()) {
                        autoResumeSubtitleInfo = dataList.find { it.fid == subtitleFid }
                        autoResumeSubtitleInfo?.let {
                            subtitleInfo.pendingSubtitleInfo = it
                            it.isAutoResume = true
                        }
                    }
                }

                // SelectSubtitle is dispatched only when a history match was found and the copied
                // state did not already report an auto-resume subtitle.
                if (!subtitleInfo.hasAutoResumeSubtitle && autoResumeSubtitleInfo != null) {
                    store.dispatch(SelectSubtitle(context, autoResumeSubtitleInfo))
                }
            }
        }

        store.dispatch(
            SubtitleStateReducer(
                store.state.value.subtitleState.copy(
                    isLoadExternalSubtitleFinished = true
                )
            )
        )

        store.dispatch(SortExternalSubtitleMiddleware(context))
    }
}
