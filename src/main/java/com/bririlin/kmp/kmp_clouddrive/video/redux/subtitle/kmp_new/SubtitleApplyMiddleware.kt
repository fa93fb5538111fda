/*
 * Applies a chosen subtitle to the player store. Graphic subtitles are rejected when the state
 * uses Dolby Vision resolution and AiSubtitleInfoBuilder reports that combination unsupported; in
 * that case a tip effect is posted and nothing else happens. Otherwise, when the current video has
 * a non-empty fid, the choice is saved through ItemStatsTracker. The record type depends on
 * subtitleType and importFrom. SelectSubtitle is then dispatched, and when the tips feature flag
 * is on, a load-status tip and a load report may follow.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.ExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.InlineSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.LocalExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import subtitle4.FeatureFlags
import logging.LogLevel2
import logging.Logger2
import stats.ItemStatsTracker

class SubtitleApplyMiddleware(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo,
    orientation: ScreenOrientation? = null,
    private val selectFrom: SubtitleSelectFrom = SubtitleSelectFrom.Auto
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Returning here means no record is saved and SelectSubtitle is never dispatched for this
        // subtitle.
        if (subtitleInfo.isGraphic && store.stateFlow.value.isUsingDolbyVisionResolution() && !AiSubtitleInfoBuilder.isGraphicSubtitleSupportedInDolbyVision()) {
            store.postEffect(ShowSubtitleLoadStatusTipsEvent("杜比视界模式下不支持sup字幕"))
            return
        }
        // An empty fid only skips saving the record; the subtitle is still dispatched further
        // down.
        if (store.stateFlow.value.fid.isNotEmpty()) {
            Logger2.log(
                LogLevel2,
                "NewSubtitleMiddlewareAction",
                "apply subtitles ${subtitleInfo.fid}:${subtitleInfo.subtitleType}"
            )
            // Remember the chosen subtitle for this video, keyed by the video's fid.
            if (subtitleInfo.subtitleType == 1) {
                // subtitleType 1 is saved as an inline record identified by its index rather than
                // by a file.
                ItemStatsTracker.saveSubtitleRecord(
                    store.stateFlow.value.fid,
                    InlineSubtitleRecord(
                        title = subtitleInfo.fileName,
                        subtitleType = 1,
                        index = subtitleInfo.index
                    )
                )
            } else {
                // Every subtitleType other than 1 lands here. importFrom 0 is saved by the
                // subtitle's own fid, with null stored as an empty string. Values 1, 2 and 3 are
                // saved as local records. Any other importFrom value saves nothing.
                when (subtitleInfo.importFrom) {
                    0 ->
                        ItemStatsTracker.saveSubtitleRecord(
                            store.stateFlow.value.fid,
                            ExternalSubtitleRecord(
                                title = subtitleInfo.fileName,
                                subtitleType = 3,
                                fid = subtitleInfo.fid ?: ""
                            )
                        )

                    // Locally imported subtitles are stored with their path and checksum.
                    in 1 until 4 ->
                        ItemStatsTracker.saveSubtitleRecord(
                            store.stateFlow.value.fid,
                            LocalExternalSubtitleRecord(
                                fileName = subtitleInfo.fileName,
                                subtitleType = 3,
                                filePath = subtitleInfo.filePath,
                                importFrom = subtitleInfo.importFrom,
                                md5 = subtitleInfo.md5 ?: ""
                            )
                        )
                }
            }
        }
        // This dispatch runs after any saving, whether or not a record was written.
        store.dispatch(SelectSubtitle(context, subtitleInfo))
        if (FeatureFlags.isSubtitleTipsEnabled()) {
            val success = isUsableSubtitle(subtitleInfo)
            // Only a user-initiated switch shows the tip; the default Auto selection stays silent,
            // but the report below still runs.
            if (selectFrom == SubtitleSelectFrom.UserSwitch) {
                store.postEffect(
                    ShowSubtitleLoadStatusTipsEvent(
                        if (success) "字幕加载成功" else "字幕加载中"
                    )
                )
            }
            // Only successful loads are reported, so the success argument passed here is always
            // true, with an empty last argument.
            if (success) {
                KmpVideoUtStatHelper.reportSubtitleLoad(
                    context,
                    subtitleInfo,
                    success,
                    ""
                )
            }
        }
    }
}
