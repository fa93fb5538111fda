/*
 * Deletes one cloud-drive external subtitle by fid from the panel's subtitle list and reports the
 * removed fid on the IO dispatcher. It then checks whether the current or pending subtitle was
 * that fid. If so, it clears the selection, sets the player's subtitle option to "-1", shows a tip
 * and sends a second report. Both match checks read the snapshot taken before the list update.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import kotlinx.coroutines.withContext
import stats.ItemStatsTracker

/**
 * 移除字幕列表中对应fid的云盘外挂字幕项；若当前或待切换字幕被删除，则清除字幕并提示
 */
class CloudDriveDownloadFidDeleteMiddlewareAction(
    context: PlayerStats,
    private val fid: String
) :
    Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The snapshot keeps the earlier current and pending subtitle after SetSubtitleListReducer
        // changes the state.
        val prevState = store.state.value
        val prevSubtitleList = prevState.subtitleState.panelState.normalSubtitleInfoList
        val currentList = prevSubtitleList.filterNot {
            it.isCloudDriveExternal && it.fid == fid
        }
        store.dispatch(SetSubtitleListReducer(currentList))
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            // The first argument is the playing item's fid from the state, not the deleted
            // subtitle's fid.
            ItemStatsTracker.instance.reportDeletedFids(store.state.value.fid, listOf(fid))
        }
        val curSubtitleInfo = prevState.subtitleState.curSubtitleInfo
        val pendingSubtitleInfo = prevState.subtitleState.pendingSubtitleInfo
        // 字幕播放、pending、或播放失败时，当前字幕信息不一定存在
        val hitCur =
            (curSubtitleInfo?.let { it.isCloudDriveExternal && it.fid == fid } ?: false) || (pendingSubtitleInfo?.let { it.isCloudDriveExternal && it.fid == fid } ?: false)
        if (hitCur) {
            // The current subtitle is cleared in the state before the player option and the tip
            // are posted as effects.
            store.dispatch(SetCurrentSubtitleReducer2(null))
            store.dispatch(ClearSubtitleReducer())
            store.postEffect(PlayerIntent.SetApolloOption("rw.instance.select_subtitle", "-1"))
            store.postEffect(ShowSubtitleLoadStatusTipsEvent("字幕已删除，无法使用"))
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                ItemStatsTracker.instance.reportDeletedFid(store.state.value.fid)
            }
        }
    }
}
