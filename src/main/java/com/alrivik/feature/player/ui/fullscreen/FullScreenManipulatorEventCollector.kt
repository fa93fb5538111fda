/*
 * Routes each side effect from the player's effect flow to the full-screen manipulator: some
 * effects refresh or dismiss controls, and most others show a guide or tip on its tip layer. Every
 * emitted value is cast to Effect, and the effect types are checked in a fixed order. Effects that
 * match no branch are ignored. The AI-resolution and smart-resolution branches pause playback
 * first and stop if there is no current resolution. The three sign-in and preview branches do
 * nothing while PlayerSettings reports a cached VIP limit.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.resolution.TrialBadgeIcons
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.ucweb.common.util.thread.ThreadManager
import app.cloudplayer.control.CloudPlayerControls
import trial.ResolutionListBuilder
import trial.TrialLauncher
import logging.LogLevel2
import cms.CmsConfig
import quality.QualityConfigService
import stat.StatReporter
import kotlinx.coroutines.flow.FlowCollector

// Dispatch player side effect events to FullScreenManipulator or tip layer.
internal class FullScreenManipulatorEventCollector<T>(
    private val manipulator: FullScreenManipulator
) : FlowCollector<T> {
    /**
     * The cast is unconditional: a value that is not an Effect throws ClassCastException, which
     * ends this collection.
     */
    override suspend fun emit(value: T) {
        handleManipulatorEvent(value as Effect)
    }

    /**
     * The branches are exclusive is-checks, so each effect triggers at most one handler.
     */
    private fun handleManipulatorEvent(it: Effect) {
        if (it is PlayerIntent.RequestApplyAiResolutionAnimation) {
            val layer = manipulator.tipLayer
            val callback = ResolutionChangeCallback(it, manipulator)
            // The guide delay is read from CMS each time this effect arrives, with 300 passed as
            // the default for the "intelligent_cinema_ui_time" key.
            val delay = CmsConfig.getLong(
                "intelligent_cinema_ui_time",
                300L
            )
            // The layer and callback are captured before posting, so the delayed runnable shows
            // the guide on the tip layer that existed when the effect was handled.
            ThreadManager.postDelayed(
                2,
                Runnable {
                    layer.showIntelligentCinema(callback)
                }, delay
            )
        } else if (it is PlayerIntent.ResetPlaySpeed) {
            manipulator.refreshOpenSettingBtn()
        } else if (it is PlayerIntent.RequestApplyDolbyAnimation) {
            // The Dolby Vision guide is chosen only for a vision request when the item state lacks
            // a native render resolution. Otherwise the generic Dolby guide is shown and receives
            // isVision, so a vision request with native support gets showDolbyGuide(true, ...).
            if (it.isVision
                && !manipulator.itemStore.observeState().value.hasDolbyVisionNativeRenderResolution
            ) {
                val layer = manipulator.tipLayer
                layer.showDolbyVisionGuide(BooleanResultCallback(manipulator))
            } else {
                val layer = manipulator.tipLayer
                layer.showDolbyGuide(
                    it.isVision,
                    BooleanResultCallbackB(
                        manipulator
                    )
                )
            }
        } else if (it is PlayerIntent.SetResolutionOverride) {
            val viewId = ViewId.AI_RESOLUTION_OPEN_IN_GUIDE.id
            // True only for a non-VIP user when AI resolution is enabled in the quality config.
            val isMember =
                (!MemberModel.getInstance().isVip() && QualityConfigService.isAiResolutionEnabled())
            // Playback is reset and paused before anything else, even if the branch later returns
            // because there is no current resolution.
            CloudPlayerControls.resetAndPause(manipulator.itemStore)
            val isRetrial = TrialLauncher.shouldShowTrialEntry(manipulator.itemStore)
            // The trial right for the intro is derived from the event's resolution, the play
            // info's video list (null if play info is absent), the trial state and the retrial
            // flag. The badge icons are then updated from the same trial state.
            val introRight = ResolutionListBuilder.resolveTrialRight(
                it.resolution,
                manipulator.itemStore.observeState().value.playInfo?.videoList,
                manipulator.itemStore.observeState().value.resolutionTrialState,
                isRetrial
            )
            TrialBadgeIcons.update(
                manipulator.itemStore.observeState().value.resolutionTrialState,
                isRetrial
            )
            LogLevel2.INFO.log(
                "TrialDiag",
                "intro tips from panel: eventRes=${it.resolution?.name} eventRight=${it.resolution?.right} introRight=$introRight retrial=$isRetrial curRes=${manipulator.itemStore.observeState().value.currentResolution?.name} curIsAI=${manipulator.itemStore.observeState().value.currentResolution?.isAI} stage=${manipulator.itemStore.observeState().value.resolutionTrialState.stage()}"
            )
            // With no current resolution the branch ends here, after the pause, badge update and
            // log, without showing a guide.
            val currentPlayerResolution =
                manipulator.itemStore.observeState().value.currentResolution ?: return
            val layer = manipulator.tipLayer
            layer.showAiResolutionGuide(
                viewId, isMember,
                currentPlayerResolution, introRight,
                FullScreenPlayReceiver(manipulator)
            )
        } else if (it is PlayerIntent.SetSmartResolution) {
            val viewId = ViewId.DOLBY_COMPAT_VISION_ENABLE_IN_GUIDE.id
            CloudPlayerControls.resetAndPause(manipulator.itemStore)
            // Falls back to an empty string when the event has no resolution or its right is null.
            val right = it.resolution?.right ?: ""
            val currentPlayerResolution =
                manipulator.itemStore.observeState().value.currentResolution ?: return
            val layer = manipulator.tipLayer
            layer.showDolbyCompatGuide(
                viewId, right,
                currentPlayerResolution,
                FullScreenPlayReceiverSecond(manipulator)
            )
            // The Dolby result is reported only after the guide is shown, so it is skipped
            // together with the guide when there is no current resolution.
            KmpVideoUtStatHelper.reportDolbyResult(
                fromStores(
                    manipulator.pageStore,
                    manipulator.itemStore
                ), currentPlayerResolution
            )
        } else if (it is PlayerIntent.ShowSmartQualityPanel) {
            manipulator.showSetAnchorBubbleView()
        } else if (it is PlayerIntent.ShowCloudGuide) {
            val playContext = fromStores(
                manipulator.pageStore,
                manipulator.itemStore
            )
            // The guide stat is only reported when the stores yield a play context.
            if (playContext != null) {
                val statParams = KmpVideoUtStatHelper.buildBaseParams(playContext)
                StatReporter.UtReporter.report(VideoToolStat.videotoolMovieHeaderGuide, statParams)
            }
            // The anchor bubble is dismissed whether or not the stat was reported.
            manipulator.dismissAnchorBubble()
        } else if (it is PlayerIntent.HideVideoSignIn) {
            if (PlayerSettings.isVipLimitCached()) {
                return
            }
            // The preview tip is told whether the page came from a group preview. The brief event
            // is reported right after the tip is shown.
            manipulator.tipLayer.let { layer ->
                layer.showPreviewTip(manipulator.pageStore.observeState().value.isFromGroupPreview)
                KmpVideoUtStatHelper.reportBriefEvent(fromStores(manipulator.pageStore, manipulator.itemStore))
            }
        } else if (it is PlayerIntent.ShowDolbyToast) {
            if (PlayerSettings.isVipLimitCached()) {
                return
            }
            manipulator.tipLayer.hidePreviewTip()
        } else if (it is PlayerIntent.ShowVideoSignIn) {
            if (PlayerSettings.isVipLimitCached()) {
                return
            }
            manipulator.tipLayer.showSignInTip()
        }

    }
}
