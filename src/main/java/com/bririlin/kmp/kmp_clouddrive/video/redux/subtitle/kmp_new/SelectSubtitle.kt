/*
 * Switches the selected subtitle of a player item. It resets any realtime subtitle that is not
 * idle, dispatches SetCurSubtitleReducer and, for cloud-series pages, updates the page store
 * through AiSubtitleReducer. A subtitle that passes isUsableSubtitle is selected on the player at
 * once and becomes current. A local type-3 subtitle goes to SelectLocalSubtitleAction, and any
 * other is loaded through the repository; in both of these cases the subtitle is left pending. The
 * selection is reported unless it is marked as an auto resume.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleStatus
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.RealtimeSubtitleAction
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import media.EndReason

class SelectSubtitle(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo,
    private val orientation: ScreenOrientation? = null,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Snapshot taken before SetCurSubtitleReducer runs, so the pending branches below
        // write back the subtitle that was current on entry.
        val previousCurSubtitle = store.stateFlow.value.subtitleState.curSubtitleInfo?.copy()
        if (store.stateFlow.value.subtitleState.realtimeSubtitleState.status !is RealtimeSubtitleStatus.Idle) {
            store.dispatchSuspend(
                RealtimeSubtitleAction.RealtimeReset(EndReason.ReplacedReason)
            )
        }
        // The store must be a CloudPlayerItemStore, which supplies the subtitle repository; the
        // cast throws otherwise.
        val s = store as CloudPlayerItemStore
        // This snapshot is read before SetCurSubtitleReducer is dispatched. It drives every branch
        // check and is the base that nextState copies.
        val state = s.stateFlow.value
        val subtitleRepository = s.subtitleRepository

        s.dispatch(SetCurSubtitleReducer(subtitleInfo))

        //切换选中字幕
        val nextState = state.subtitleState.copy()
        // The start time is stamped on the SubtitleInfo instance itself before any branch runs, so
        // it is set even when the usable branch returns early.
        subtitleInfo.loadStartTime = Clock2.instance().currentTimeMillis()
        val pageStore = context.pageStat.store
        (pageStore?.stateFlow?.value as CloudPlayerPageState?)?.let {
            if (it.isFromCloudSeries()) {
                // The flag passed is whether this subtitle has type 3.
                pageStore?.dispatch(AiSubtitleReducer(subtitleInfo.subtitleType == 3))
            }
        }
        when {
            isUsableSubtitle(subtitleInfo) -> {
                // Returning here also skips the selection report at the end.
                if (!state.subtitleState.panelState.showSubtitleEnable) {
                    return //字幕不可用,无操作
                }
                nextState.run {
                    // The outgoing subtitle is recorded with false before the new one is recorded
                    // with true, and both records use the entry snapshot.
                    state.subtitleState.curSubtitleInfo?.let {
                        SubtitleUsageTracker.recordUsage(it, state, false)
                    }
                    curSubtitleInfo = subtitleInfo
                    // The player is told which subtitle to select by the subtitle's index.
                    s.postEffect(
                        PlayerIntent.SetApolloOption(
                            "rw.instance.select_subtitle", subtitleInfo.index.toString()
                        )
                    )
                    SubtitleUsageTracker.recordUsage(subtitleInfo, state, true)
                    // 更新pending状态
                    pendingSubtitleInfo = null

                    // 更新状态
                    s.dispatch(
                        SubtitleStateReducer(
                            nextState.copy(
                                curSubtitleInfo = subtitleInfo
                            )
                        )
                    )
                }
            }

            subtitleInfo.subtitleType == 3 && ImportSubtitleType.isLocalType(
                subtitleInfo.importFrom
            ) -> {
                // 本地字幕通过Apollo加载
                nextState.pendingSubtitleInfo = subtitleInfo
                // Loading continues in SelectLocalSubtitleAction, which posts the add-subtitle
                // option with a load middleware as its finish action.
                s.dispatch(SelectLocalSubtitleAction(context, subtitleInfo))

                s.dispatch(
                    SubtitleStateReducer(
                        nextState.copy(
                            curSubtitleInfo = previousCurSubtitle
                        )
                    )
                )
            }

            subtitleInfo.subtitleType == 3 && ImportSubtitleType.isLocalType(
                subtitleInfo.importFrom
            ) -> {
                // 本地字幕通过Apollo加载
                nextState.pendingSubtitleInfo = subtitleInfo
                s.dispatch(SelectLocalSubtitleAction(context, subtitleInfo))

                s.dispatch(
                    SubtitleStateReducer(
                        nextState.copy(
                            curSubtitleInfo = previousCurSubtitle
                        )
                    )
                )
            }

            else -> { // 字幕没下载到本地，需要在这里异步加载好再调用
                /**
                 * NOTE:
                 * redux 中不应该出现异步操作，因为异步是 IO 操作且不稳定，这种情况应该放在 MVI 中处理
                 */
                nextState.pendingSubtitleInfo = subtitleInfo
                // Every other subtitle is marked pending and loaded through the subtitle repository.
                subtitleRepository.loadSubtitle(subtitleInfo)

                s.dispatch(
                    SubtitleStateReducer(
                        nextState.copy(
                            curSubtitleInfo = previousCurSubtitle
                        )
                    )
                )
            }
        }

        // Selections flagged as auto resume are not reported.
        if (!subtitleInfo.isAutoResume) {
            KmpVideoUtStatHelper.reportSubtitleSelect(context, subtitleInfo, orientation)
        }
    }
}
