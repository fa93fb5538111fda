/*
 * Restores the subtitle saved in the item's history, once per item unless forced. The record's
 * curSubtitleType picks the route. Type 1 looks up a stored index in the panel's inline list. Type
 * 3 builds a SubtitleInfo for a cloud-drive or local external file and dispatches SelectSubtitle.
 * Type 4, or a missing record, hands over to AiSubtitleResumeEffect. Routes 1 and 3 can set
 * hasAutoResumeSubtitle through SubtitleStateReducer, which makes later calls return early.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.FileUtils2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.ExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.InlineSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.LocalExternalSubtitleRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stats.ItemStatsTracker

/**
 * forceResume bypasses the hasAutoResumeSubtitle guard so the history is applied again.
 */
class AutoResumeSubtitleAction(
    private val context: PlayerStats, private val forceResume: Boolean = false
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Every subtitle state copy below is built from this snapshot, which is taken before any
        // dispatch in this call.
        val playerState = store.stateFlow.value
        if (playerState.subtitleState.hasAutoResumeSubtitle && !forceResume) {
            return
        }

        val subtitleHistory = playerState.subtitleState.subtitleHistoryRecord
        if (subtitleHistory != null) {
            // With a non-null record, any curSubtitleType other than 1, 3 or 4 matches no branch,
            // and nothing is dispatched.
            when (subtitleHistory.curSubtitleType) {
                // inline subtitle
                1 -> {
                    var selectSubtitleInfo: SubtitleInfo? = null
                    val subtitleInfoList: List<SubtitleInfo> = SubtitlePanelState.getInlineSubtitleList(playerState.subtitleState.panelState)
                    // If the record is not an InlineSubtitleRecord or has no index, nothing is
                    // selected and this branch dispatches nothing.
                    val inlineSubtitleHistoryInfo = subtitleHistory as? InlineSubtitleRecord
                    inlineSubtitleHistoryInfo?.subtitleIndex?.let { index ->
                        for (subtitleInfo in subtitleInfoList) {
                            // The first list entry whose index equals the stored index is taken,
                            // and the search stops there.
                            if (subtitleInfo.index == index) {
                                selectSubtitleInfo = subtitleInfo
                                break
                            }
                        }
                    }
                    selectSubtitleInfo?.let { mSelectSubtitleInfo ->
                        val copy = mSelectSubtitleInfo.copy(isAutoResume = true)
                        // The apply middleware is dispatched before the flag is set. Both happen
                        // only when a matching entry exists, so an unmatched index leaves
                        // hasAutoResumeSubtitle false.
                        store.dispatch(SubtitleApplyMiddleware(context, copy))
                        val subtitleState = playerState.subtitleState.copy(
                            hasAutoResumeSubtitle = true
                        )
                        store.dispatch(SubtitleStateReducer(subtitleState))
                    }
                }

                // external subtitle, from the cloud drive or a local file
                3 -> {
                    // The flag is set before any file check, so an unresolved path or a deleted
                    // fid still counts as resumed, and later calls return early.
                    if (subtitleHistory is ExternalSubtitleRecord) {
                        val subtitleState = playerState.subtitleState.copy(
                            hasAutoResumeSubtitle = true
                        )
                        store.dispatch(SubtitleStateReducer(subtitleState))
                        subtitleHistory.subtitleFid?.let { fid ->
                            val path = ItemStatsTracker.resolveFilePath(fid)
                            // An fid that resolves to no path ends the call without reporting
                            // anything.
                            if (path.isNullOrEmpty()){
                                return
                            }
                            // For a deleted fid, the video's fid is reported on the IO dispatcher
                            // and no subtitle is selected.
                            if (checkFidDeleted(fid)) {
                                withContext(Dispatchers.IO){
                                    ItemStatsTracker.reportAutoResume(store.stateFlow.value.fid)
                                }
                                return
                            }
                            val size = FileUtils2.fileSize(path)
                            // The cloud subtitle keeps the history fid and is marked as subtitle
                            // type 3, imported from the cloud drive, for the current video.
                            val subtitleInfo = SubtitleInfo().apply {
                                this.fid = fid
                                fileName = subtitleHistory.fileName ?: ""
                                this.size = size
                                filePath = path
                                subtitleType = 3
                                importFrom = ImportSubtitleType.CloudDrive.value
                                autoResume = true
                                videoFid = store.stateFlow.value.fid
                            }
                            store.dispatch(SelectSubtitle(context, subtitleInfo))
                        }
                    } else if (subtitleHistory is LocalExternalSubtitleRecord) {
                        val subtitleState = playerState.subtitleState.copy(
                            hasAutoResumeSubtitle = true
                        )
                        store.dispatch(SubtitleStateReducer(subtitleState))
                        val path = subtitleHistory.filePath
                        val size = FileUtils2.fileSize(path)
                        // A missing local file is reported the same way as a deleted cloud fid.
                        // The size read just above is unused on this path.
                        if (!FileUtils2.exists(path)) {
                            withContext(Dispatchers.IO) {
                                ItemStatsTracker.reportAutoResume(store.stateFlow.value.fid)
                            }
                            return
                        }
                        val importType = subtitleHistory.importType
                        // Only import types 1 to 3 are resumed. Any other value leaves the flag
                        // set with no subtitle selected.
                        if (importType >= 1 && importType < 4) {
                            val type = ImportSubtitleType.fromValue(subtitleHistory.importType)
                            val subtitleInfo = SubtitleInfo().apply {
                                // A local file has no cloud fid, so its path is also used as the
                                // fid, and the stored md5 is carried over.
                                fid = path
                                fileName = subtitleHistory.fileName ?: ""
                                this.size = size
                                filePath = path
                                subtitleType = 3
                                importFrom = type.value
                                this.md5 = subtitleHistory.md5
                                autoResume = true
                                videoFid = store.stateFlow.value.fid
                            }
                            store.dispatch(SelectSubtitle(context, subtitleInfo))
                        }
                    }
                }

                // AI generated subtitle
                4 -> {
                    // AI subtitles are restored by AiSubtitleResumeEffect; this route does not set
                    // the flag here.
                    store.dispatch(AiSubtitleResumeEffect(context))
                }
            }
        }
        // With no history record, the AI resume effect is still dispatched, so it runs whenever
        // the guard at the start lets the call through.
        if (subtitleHistory == null) {
            store.dispatch(AiSubtitleResumeEffect(context))
        }
    }
}
