/*
 * Builds a PanelState from the latest page and item store states inside
 * lifecycle.repeatOnLifecycle(RESUMED), then pushes it to the controller's panel view and
 * visible-item keys. combine emits only after both stores have emitted once, and then again on
 * each emission from either store. Each emission drives the view calls and the key updates in a
 * fixed order: view visibility, mode-specific view state, then list keys.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerHelper
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * 在 RESUMED 生命周期内观察页面状态与条目状态的联合结果，同步到 panel view 与列表 visible 集合。
 */
internal class PanelStateLifecycleJob(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController,
) {

    suspend operator fun invoke() {
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
            val combined = combine(
                controller.pageStore.stateFlow(),
                controller.itemStore.stateFlow(),
            ) { pageState, itemState ->
                val isGuest = GuestPlaybackChecker.isGuestForPageAndItem(pageState, itemState)
                // Backup-series mode needs all three: a non-guest, the BACK_UP_SERIES scene, and
                // CloudPlayerHelper agreeing. A guest therefore never enters it.
                val isBackupSeries = !isGuest &&
                        pageState.playListScene == RepositoryFactory.PlayListScene.BACK_UP_SERIES &&
                        CloudPlayerHelper.isBackupSeries(pageState)
                // So showControls and isFullscreenMode are never both true, and a guest gets both
                // false.
                val showControls = !isGuest && !isBackupSeries
                // isBackupSeries here is CloudPlayerHelper's raw answer, without the guest and
                // scene checks that isFullscreenMode uses.
                PanelState(
                    showControls = showControls,
                    isFullscreenMode = isBackupSeries,
                    isAutoSwipeUpEnabled = pageState.backupSeriesAutoSwipeUp,
                    isBackupFile = CloudPlayerHelper.isBackupFile(pageState),
                    isBackupSeries = CloudPlayerHelper.isBackupSeries(pageState),
                )
            }
            FlowCollectHelper.collectFlow(combined, FlowCollector<PanelState> { panel ->
                // 1. 同步 panel view 的显示状态
                controller.panelViewOf()?.showToast(panel.showControls)
                controller.panelViewOf()?.setControlsVisible(panel.isFullscreenMode)
                // 2. 按当前模式更新 panel view
                if (panel.isFullscreenMode) {
                    // Example: a non-guest in the BACK_UP_SERIES scene gives isFullscreenMode true
                    // and showControls false. The view is prepared from isBackupFile and not
                    // playing, and below only auto_swipeup is added.
                    controller.panelViewOf()?.setPrepared(panel.isBackupFile)
                    controller.panelViewOf()?.setPlaying(false)
                } else if (panel.showControls) {
                    controller.panelViewOf()?.setVolume(panel.isAutoSwipeUpEnabled)
                    controller.panelViewOf()?.setPlaying(panel.isBackupSeries)
                } else {
                    // Guest example: both flags are false, so playback is set off and both keys
                    // are removed below.
                    controller.panelViewOf()?.setPlaying(false)
                }
                // 3. 列表 visible 集合同步
                if (panel.showControls) {
                    // Keys follow the flags on every emission, so a flip in either store adds or
                    // removes them.
                    controller.visibleItemsOf().add("playing_mode")
                } else {
                    controller.visibleItemsOf().remove("playing_mode")
                }
                if (panel.isFullscreenMode) {
                    controller.visibleItemsOf().add("auto_swipeup")
                } else {
                    controller.visibleItemsOf().remove("auto_swipeup")
                }
            })
        }
    }
}
