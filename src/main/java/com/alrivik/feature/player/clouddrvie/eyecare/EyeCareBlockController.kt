/*
 * Decides which eye-care block panel the page should show and pauses or resumes playback to match.
 * It combines the page state with the state of whichever item store is current, works out a panel
 * status, and writes it back to the page store only when it differs. The item that was playing
 * when a panel appeared is kept in eyeCareItemStore, and playback resumes only if that same store
 * is still current when the panel hides.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import app.cloudplayer.control.CloudPlayerControls
import app.display.BlockState
import app.display.BlockState2
import app.display.BlockStatus
import app.display.PanelStatus
import app.display.SensorEvent2
import panel.PlayerPanelState
import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import eyecare.BlockStateReducer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class EyeCareBlockController(pageController: SlideVideoPageView) {

    private val pageController = pageController

    private val pageStore = pageController.pageStore

    // 护眼遮罩显示时被暂停的 Store 引用（用于恢复播放）
    private var eyeCareItemStore: Store<CloudPlayerItemState>? = null

    init {
        // The collection runs in the page store's scope, so it stays active for as long as that
        // scope does.
        pageStore.scope.launch {
            val pageStateFlow = pageStore.stateFlow

            // 获取当前 item 状态 Flow
            val itemStateFlow = pageController.itemStoresFlow
                .flatMapLatest { store ->
                    store?.stateFlow?.map { state -> store to state } ?: flowOf(null)
                }

            // flatMapLatest follows only the newest item store. A null store emits null, so the
            // panel is still worked out from page state alone.
            pageStateFlow.combine(itemStateFlow) { pageState, value ->
                val itemState = value?.second
                val panelStatus = if (!pageState.isInForegroundViewingMode()) {
                    SensorEvent2.Hidden.INSTANCE
                } else {
                    val eyeCareState = pageState.eyeCareState
                    // How a speed gesture is detected depends on
                    // PlayerSettings.isAutoQualityCached(). Either way, an active gesture freezes
                    // the current status.
                    val displayGesturing = if (PlayerSettings.isAutoQualityCached()) {
                        itemState?.playSpeedGestureUi?.speed != null
                    } else {
                        itemState?.playSpeedInfo?.gestureStatus == GestureStatus.PRESS_START
                    }

                    // The status starts as the one already showing. It is re-evaluated only when
                    // there are no page or item overlay sources, the player panel is not visible,
                    // no seek is running and no speed gesture is active.
                    var status = eyeCareState.eyeCareBlockState.showingPanelStatus
                    if (!pageState.pageOverlayState.hasSources() &&
                        itemState?.itemOverlayState?.hasSources() != true &&
                        itemState?.playerPanelState !is PlayerPanelState.Visible && // 播放面板打开时保持当前状态
                        itemState?.seeking != true && // Seek 过程中保持当前状态
                        !displayGesturing // 变速手势中保持当前状态
                    ) {
                        // A hidden panel can only be raised while the item is PLAYING. A panel
                        // that is already showing is re-checked whatever the play status.
                        if (status != SensorEvent2.Hidden.INSTANCE || itemState?.playStatus == PlayStatus.PLAYING) {
                            // A panel stays up while its own detector still reports Blocked, even
                            // if a higher-priority reminder becomes Blocked later.
                            val shownBlocking = when (status) {
                                SensorEvent2.Hidden.INSTANCE -> false
                                is SensorEvent2.Duration -> eyeCareState.viewingDurationReminderState.detectionStatus == BlockStatus.Blocked.INSTANCE
                                SensorEvent2.Distance.INSTANCE -> eyeCareState.viewingDistanceReminderState.detectionStatus == BlockState2.Blocked.INSTANCE
                                else -> eyeCareState.postureReminderState.detectionStatus == PanelStatus.Blocked
                            }
                            if (!shownBlocking) {
                                // Otherwise the priority is duration, then distance, then posture.
                                // For example, if the panel is hidden, the item is playing and
                                // both duration and posture are Blocked, the result is Duration
                                // with the configured minutes.
                                if (eyeCareState.viewingDurationReminderState.detectionStatus == BlockStatus.Blocked.INSTANCE
                                ) {
                                    status = SensorEvent2.Duration(eyeCareState.viewingDurationReminderState.option.minutes)
                                } else if (eyeCareState.viewingDistanceReminderState.detectionStatus == BlockState2.Blocked.INSTANCE
                                ) {
                                    status = SensorEvent2.Distance.INSTANCE
                                } else if (eyeCareState.postureReminderState.detectionStatus == PanelStatus.Blocked
                                ) {
                                    status = SensorEvent2.Posture.INSTANCE
                                } else {
                                    status = SensorEvent2.Hidden.INSTANCE
                                }
                            }
                        }
                    }
                    status
                }
                // Play status is part of the Triple, so a change in play status alone passes
                // distinctUntilChanged and reaches handleEyeCareMode again.
                Triple(panelStatus, value?.first, value?.second?.playStatus)
            }.distinctUntilChanged().collect { (panelStatus, itemStore) ->
                // 遮罩状态变化时同步到页面 Store
                if (pageStore.stateFlow.value.eyeCareState.eyeCareBlockState.showingPanelStatus != panelStatus) {
                    pageStore.dispatch(BlockStateReducer(BlockState(panelStatus)))
                }

                // 根据遮罩状态暂停或恢复播放
                handleEyeCareMode(panelStatus, itemStore)
            }
        }
    }

    private fun handleEyeCareMode(panelStatus: SensorEvent2, itemStore: Store<CloudPlayerItemState>?) {
        if (!pageStore.stateFlow.value.isInForegroundViewingMode()) {
            // 非前台观看模式：清除记录的 Store 并重置其状态
            val pausedStore = eyeCareItemStore
            eyeCareItemStore = null

            // Leaving foreground viewing drops the recorded store without resuming it and patches
            // seeking to false.
            pausedStore?.dispatch(PlayerItemPatch(seeking = false))
        } else if (panelStatus != SensorEvent2.Hidden.INSTANCE) {
            // 显示遮罩：暂停正在播放的实例，并记录其引用以便恢复
            if (itemStore?.stateFlow?.value?.playStatus == PlayStatus.PLAYING && itemStore != null) {
                eyeCareItemStore = itemStore
                CloudPlayerControls.resetAndPause(itemStore)
            }
        } else {
            // 遮罩隐藏：恢复之前暂停的同一实例
            val pausedStore = eyeCareItemStore
            eyeCareItemStore = null

            // The record is cleared in every case. Playback resumes only if the current item is
            // the store that was paused, so swiping to another item leaves the earlier one paused.
            if (pausedStore != null && pausedStore == itemStore) {
                CloudPlayerControls.play(pausedStore)
            }
        }
    }
}
