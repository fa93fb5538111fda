package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.player.ui.guide.PlayerGuideController
import com.alrivik.feature.player.ui.tiplayer.TipLayer
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import playerpanel.PlayerPanelHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import stat.StatReporter

class FullScreenManipulator : BaseManipulator<FullTitleControls, FullScreenControls2>() {

    override val pageStore: Store by lazy {
         GlobalStorePool.getStore(CloudPlayerPageStore::class)
    }
    override val itemStore: Store by lazy { GlobalStorePool.getStore(CloudPlayerItemStore::class) }

    protected lateinit var tipLayer: TipLayer

    private val tipsStateFlow = MutableStateFlow<Pair<TipsData?, Boolean>>(Pair(null, false))

    private val guideController by lazy { PlayerGuideController(::showGuide, ::hideGuide) }

    override fun onViewCreated(parentView: FrameLayout, onBack: () -> Unit) {
        super.onViewCreated(parentView, onBack)
        bindControlsState(controls)
        initData()
    }

    private fun initData() {
        lifecycle.coroutineScope.launch {
            // Effects are collected from CREATED, not RESUMED, so tip updates sent while paused
            // still reach tipsStateFlow.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                pageStore.effects.collect(ControlsVisibilityCollector())
            }
        }
        lifecycle.coroutineScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                try {
                    // The portrait play button shows only when every condition holds, so any
                    // single change such as seeking, locking or an open panel hides it.
                    // distinctUntilChanged renders only real flips.
                    pageStore.stateFlow.combine(itemStore.stateFlow) { page: CloudPlayerPageState, item: CloudPlayerItemState ->
                        PlayerGlobalSettings.isSpeedLockAvailable()
                                && page.displayStatus is DisplayStatus.FullScreen
                                && page.screenOrientation == ScreenOrientation.PORTRAIT
                                && page.phoneScreenLock.not()
                                && item.playStatus == PlayStatus.PAUSED
                                && item.showManipulator
                                && item.lockStatus == LockStatus.UNLOCK
                                && item.seeking.not()
                                && item.playSpeedGestureUi.canLock.not()
                                && PlayerPanelHelper.isPanelVisible(item.playerPanelState).not()
                    }.distinctUntilChanged().collect(PortraitPlayButtonCollector())
                } finally {
                    // Leaving RESUMED cancels the collector, so the portrait button is hidden here
                    // without animation rather than left in its last state.
                    updatePortraitControls(visible = false, animate = false)
                }
            }
        }
    }

    private fun bindControlsState(boundControls: FullScreenControls2) {
        lifecycle.coroutineScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Controls state is collected only while RESUMED and restarts on each resume.
                with(boundControls) { collectControlsState() }
            }
        }
    }

    private inner class PortraitPlayButtonCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) = renderPortraitPlayButton(value)
    }

    private inner class ControlsVisibilityCollector : FlowCollector<Effect> {
        override suspend fun emit(value: Effect) {
            when (value) {
                is VideoEvent.UpdateCurFullPlayerBottomBarTips -> {
                    // The title bar is toggled only when not RESUMED, and it stays hidden during
                    // projection.
                    if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                        val projectTypeEventState = itemStore.stateFlow.value.projection
                        titleBarView.setVisibleWithAnimation(
                            !projectTypeEventState.isProjection(), true, false,
                        )
                    }
                    // An effect whose tipsData is not TipsData leaves the last tips state
                    // unchanged.
                    val data = value.tipsData as? TipsData
                    if (data != null) {
                        // The flag is true only when both the event and the data allow the CMS
                        // default.
                        tipsStateFlow.value = data to (value.useCmsData && data.useCmsDefault)
                    }
                }
            }
        }
    }

    override fun onSkinChange() {
        super.onSkinChange()
        tipLayer.onSkinChange()
    }


    private fun showGuide(guide: PlayerGuideController.Guide): Boolean {
        // While the controls are locked no guide is shown, and false tells the controller it was
        // not displayed.
        if (controls.getLockStatus() == LockStatus.LOCKED) return false
        return tipLayer.showGuide(guide)
    }

    private fun hideGuide(guide: PlayerGuideController.Guide) {
        if (controls.getLockStatus() == LockStatus.LOCKED) return
        tipLayer.hideGuide(guide)
    }

    private inner class AutoTipCollector(private val hasLoggedState: Ref.BooleanRef) : FlowCollector<Triple<Boolean, String, Boolean>> {
        override suspend fun emit(value: Triple<Boolean, String, Boolean>) {
            val (visible, text, autoText) = value
            tipLayer.autoTipView.tip = text
            tipLayer.autoTipView.visibility = if (visible) View.VISIBLE else View.GONE
            // The stat is reported only when the auto tip goes from hidden to visible with auto
            // text. If fromStores yields null, nothing is reported.
            if (visible && !hasLoggedState.element && autoText) {
                fromStores(pageStore, itemStore)?.let { params ->
                    StatReporter.UtReporter.report(
                        VideoToolStat.toastNextTab,
                        KmpVideoUtStatHelper.buildBaseParams(params)
                    )
                }
            }
            // Hiding the tip resets the flag, so its next appearance is reported again.
            hasLoggedState.element = visible
        }
    }
}
