/*
 * Adds the current video's recommended subtitles from ItemStatsTracker to the panel list. Entries
 * whose fid already appears among type-3 panel entries are skipped, and each new entry is marked
 * as recommended and not user-added. The additions are appended after the existing entries, and
 * the list is re-sorted. Nothing is dispatched when the video has no fid, no recommendations exist
 * or every recommendation is already listed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import logging.LogLevel2
import logging.Logger2
import stats.ItemStatsTracker
import subtitlesort.ExternalSubtitleHelper

class LoadRecommendSubtitlesAction(
    private val context: PlayerStats,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val fid = store.state.value.fid
        if (fid.isNullOrEmpty()) return

        val recommendData = ItemStatsTracker.getRecommendSubtitles(fid)

        if (recommendData == null || recommendData.listRecommendSubtitles.isEmpty()) return

        val recommendList = ArrayList<SubtitleInfo>()
        val currentSubtitleList = store.state.value.subtitleState.panelState.normalSubtitleInfoList
        // Only type-3 entries count as existing. For example, panel fids {"a", "b"} with
        // recommendations "b" and "c" add only "c".
        val existingSubtitleFids = currentSubtitleList
            .filter { it.subtitleType == 3 }
            .map { it.fid }
            .toSet()

        for (item in recommendData.listRecommendSubtitles) {
            if (item.fid !in existingSubtitleFids) {
                val subtitleInfo = SubtitleInfo().also {
                    it.fid = item.fid
                    it.fileName = item.fileName
                    it.size = item.size
                    it.filePath = item.filePath
                    it.subtitleType = 3
                    it.userAdd = false
                    // The recommend flag is set on the extra info built from the file name, not on
                    // the SubtitleInfo itself.
                    it.externalExtraInfo = ExternalSubtitleHelper.buildExtraInfo(item.fileName).also { info ->
                        info.isRecommend = true
                    }
                    it.videoFid = store.state.value.fid
                }
                recommendList.add(subtitleInfo)
            }
        }

        if (recommendList.isNotEmpty()) {
            Logger2.log(LogLevel2.INFO, "NewSubtitleMiddlewareAction", "InitRecommendSubtitle: adding ${recommendList.size} recommend subtitles for video ${fid}")

            val mergedList = ArrayList<SubtitleInfo>()
            // The list is rebuilt from fresh store state, so entries dispatched since the earlier
            // read are kept.
            mergedList.addAll(store.state.value.subtitleState.panelState.normalSubtitleInfoList)
            mergedList.addAll(recommendList)

            store.dispatch(SetSubtitlePanelReducer(
                store.state.value.subtitleState.panelState.copy(normalSubtitleInfoList = mergedList)
            ))

            // Re-sorting happens only when something was added, because the early returns above
            // skip it.
            store.dispatch(SortExternalSubtitleMiddleware(context))
        }
    }
}
