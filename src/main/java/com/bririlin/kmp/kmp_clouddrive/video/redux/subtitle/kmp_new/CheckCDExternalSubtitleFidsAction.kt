/*
 * Checks whether cloud-drive external subtitles in the panel's list still exist when the global
 * deleted-fids check is on. It keeps user-added cloud-drive subtitles of type 3 that have a
 * non-blank fid, passes their fids to findDeletedFids, and logs how many came back. It dispatches
 * CloudDriveExternalDeleteFidsMiddlewareAction only when that result is non-empty.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import logging.LogLevel2
import logging.Logger2

/**
 * 检查云盘外挂字幕fid列表，如果有已删除的fid，则分发[CloudDriveExternalDeleteFidsMiddlewareAction]
 */
class CheckCDExternalSubtitleFidsAction(private val context: PlayerStats) :
    Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val isRecommend = PlayerGlobalSettings.isSubtitleFidsDeleteCheckEnabled()
        // Only runs when the deleted-fids check is switched on; otherwise no fids are checked.
        if (!isRecommend) return

        val subtitles = store.state.value.subtitleState.panelState.normalSubtitleInfoList
            .filter {
                it.isUserAdd
                        && it.importFrom == ImportSubtitleType.CloudDrive.value
                        && !it.fid.isNullOrBlank()
                        && it.subtitleType == 3
            }

        val fids = subtitles.mapNotNull { it.fid }
        // Returning early skips findDeletedFids when no subtitle matched.
        if (fids.isEmpty()) return

        val deleteFids = findDeletedFids(fids)

        Logger2.log(
            LogLevel2.INFO,
            "NewSubtitleMiddlewareAction",
            "CheckCDExternalSubtitleFidsAction deleteFids size: ${deleteFids.size}"
        )

        // The same PlayerStats context is passed on, so the follow-up action reports against the
        // same item.
        if (deleteFids.isNotEmpty()) store.dispatch(
            CloudDriveExternalDeleteFidsMiddlewareAction(
                context,
                deleteFids
            )
        )
    }
}
