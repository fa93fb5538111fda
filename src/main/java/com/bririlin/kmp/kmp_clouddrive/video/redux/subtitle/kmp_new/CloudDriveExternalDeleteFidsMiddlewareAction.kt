/*
 * Removes deleted cloud-drive-external subtitles from the player item's subtitle state, given a
 * list of deleted fids. It reports the deletion to the stats tracker on the IO dispatcher, then
 * dispatches a filtered subtitle list. If the current or pending subtitle is among the deleted
 * ones, it also posts a select-subtitle option, clears the current subtitle and subtitle state,
 * shows a tip and reports that case too.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import stats.ItemStatsTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudDriveExternalDeleteFidsMiddlewareAction(
    context: PlayerStats,
    private val deleteFids: List<String>
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // An empty list returns before any tracking, reducer or effect.
        if (deleteFids.isEmpty()) {
            return
        }
        // This snapshot is taken before any dispatch, so the later current/pending check still
        // sees subtitles that SetSubtitleListReducer drops.
        val state = store.stateFlow.value
        withContext(Dispatchers.IO) {
            ItemStatsTracker.instance.onSubtitlesDeleted(store.stateFlow.value.fid, deleteFids)
        }
        // Only entries that are both external and listed are dropped: [A ext, B ext, C local] with
        // fids [B, C] keeps A and C.
        val newSubtitleInfoList = state.subtitleState.panelState.normalSubtitleInfoList
            .filterNot { subtitleInfo ->
                subtitleInfo.isCloudDriveExternal && deleteFids.contains(subtitleInfo.fid)
            }
        store.dispatch(SetSubtitleListReducer(newSubtitleInfoList))

        val currentSubtitleInfo = state.subtitleState.curSubtitleInfo
        val pendingSubtitle = state.subtitleState.pendingSubtitleInfo
        // Either match runs the reset block once.
        if (
            (currentSubtitleInfo?.isCloudDriveExternal == true
                    && deleteFids.contains(currentSubtitleInfo.fid))
            ||
            (pendingSubtitle?.isCloudDriveExternal == true
                    && deleteFids.contains(pendingSubtitle.fid))
        ) {
            store.postEffect(
                PlayerIntent.SetApolloOption(
                    key = "rw.instance.select_subtitle",
                    value = "-1"
                )
            )
            // 先去掉当前字幕等
            store.dispatch(SetCurrentSubtitleReducer2(null))
            store.dispatch(ClearSubtitleReducer())
            store.postEffect(ShowSubtitleLoadStatusTipsEvent("当前字幕已删除，无法使用"))
            withContext(Dispatchers.IO) {
                ItemStatsTracker.instance.onCurrentSubtitleDeleted(store.stateFlow.value.fid)
            }
        }
    }


}
