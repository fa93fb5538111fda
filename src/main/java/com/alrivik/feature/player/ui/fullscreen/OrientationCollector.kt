/*
 * Reacts to each distinct orientation pair by rebuilding the full-screen chrome. It stops the
 * current controls binding, swaps the controls, and lays out the title, status and bottom bars for
 * portrait or landscape. It then reports tool statistics, reapplies window insets, rebinds the
 * controls and refreshes the entry points.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import androidx.core.view.ViewCompat
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import dimens.DimenUtils
import kotlinx.coroutines.flow.FlowCollector
import stat.StatReporter

/** 旋转收集器 */
internal class OrientationCollector(
    private val manipulator: FullScreenManipulator,
) : FlowCollector<Pair<ScreenOrientation, Boolean>> {
    override suspend fun emit(value: Pair<ScreenOrientation, Boolean>) {
        val orientation = value.first
        val m = manipulator

        // This is cancelled before the controls are switched and the layout changes;
        // bindControlsState at the end binds again.
        m.controlsBindingJob?.cancel()
        m.switchControlsIfNeeded()
        m.bgView.setBackgroundColor(if (m.useNewPortraitUi) 0x26000000 else 0x34000000)
        if (orientation == ScreenOrientation.PORTRAIT) {
            // Portrait hides the status bar. The title state gets the portrait flag and whether
            // the current resolution is AI, which is null when no resolution is set.
            val currentResolution = m.itemStore.currentState().currentResolution
            m.titleBarView.setTitleState(true, false, currentResolution?.isAI())
            m.titleBarView.setControlsVisible(!m.itemStore.stateFlow().value.projection.isProjection, true, false)
            m.statusBarView.visibility = View.GONE
            m.refreshSideBar()
            m.bottomBarView.setPortraitLayout(true)
        } else {
            // A null button does not equal false, so the resolution stat is reported only when the
            // button exists and is not shown.
            if (m.titleBarView.aiEntryBtn?.isShown == false) {
                // fromStores may return null, and then nothing is reported.
                fromStores(m.pageStore, m.itemStore)
                    ?.let { StatReporter.UtReporter.report(VideoToolStat.videotoolResolutionAi, KmpVideoUtStatHelper.baseParams(it)) }
            }
            val currentResolution = m.itemStore.currentState().currentResolution
            m.titleBarView.setTitleState(false, false, currentResolution?.isAI())
            m.titleBarView.setControlsVisible(!m.itemStore.stateFlow().value.projection.isProjection, true, false)
            // In landscape the status bar shows only while not seeking.
            m.statusBarView.visibility = if (!m.itemStore.stateFlow().value.seeking) View.VISIBLE else View.GONE
            val padding2 = DimenUtils.dpToPxI(6)
            val padding4 = DimenUtils.dpToPxI(28)
            m.statusBarView.setPadding(0, padding2, padding4, 0)
            m.statusBarView.invalidate()
            m.refreshSideBar()
            m.bottomBarView.setPortraitLayout(false)
        }
        // The AI button stat is reported only without the new portrait UI, when not locked, when
        // isPlayDL is false and when isCurrPageGuestV1 is false.
        if (!m.useNewPortraitUi && m.itemStore.stateFlow().value.lockStatus != LockStatus.LOCKED && !m.itemStore.stateFlow().value.isPlayDL() && !m.isCurrPageGuestV1()) {
            // 上报 ai 按钮展示
            fromStores(m.pageStore, m.itemStore)
                ?.let {
                    StatReporter.UtReporter.report(
                        VideoToolStat.videotoolAi, KmpVideoUtStatHelper.baseParams(
                            it
                        )
                    )
                }
        }
        // 按当前窗口 insets 重新调整布局
        ViewCompat.getRootWindowInsets(m)?.let { m.applyInsets(it) }
        m.bindControlsState()
        m.updateSvipPlusTipBtn(orientation == ScreenOrientation.PORTRAIT)
        m.statAudioTrackEntry()
        m.reportSubtitlePanelStat()
        m.statSpeedUpEntry()
    }
}
