/*
 * Routes each UI event from the item store to the matching show or enqueue method on the
 * bottom-left toast view. An instance is passed to collect in registerItemToasts, so emit runs
 * once per event on the collecting coroutine. The next event is not delivered until the chosen
 * view method returns.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.base.kmp_base.mvi.UiEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.AISubtitleExportSuccessEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.AutoNextVideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.BgPlayGuideEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.DolbyBitrateDowngradeGuideEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.DolbyCompatGuideEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.ProgressRecoveryEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.ProgressRestartEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.ShowToastEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.SmartQualityGuideEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.VideoSignInEndEvent
import com.bririlin.kmp.kmp_clouddrive.video.event.VideoSignInReSignInEvent
import kotlinx.coroutines.flow.FlowCollector
import app.toast.BasicToastState

/**
 * 播放器事件 Toast 收集器。
 */
internal class ToastEventCollector(
    private val view: PlayerBottomLeftToastElementView,
) : FlowCollector<UiEvent> {
    /**
     * when is used as a statement here, so it need not be exhaustive, and events of any type not
     * listed match no branch and are ignored.
     */
    override suspend fun emit(value: UiEvent) {
        // DolbyCompatGuideEvent is the only event routed to an enqueue method. Events whose toast
        // needs data pass the event, or for ProgressRecoveryEvent only its progress.
        when (value) {
            is AISubtitleExportSuccessEvent -> view.showAISubtitleExportSuccessToast(value)
            is ProgressRecoveryEvent -> view.showProgressRecoveryToast(value.progress)
            is ProgressRestartEvent -> view.showProgressRestartToast()
            is ShowToastEvent -> {
                // This is the only branch that sets a queue mode explicitly, choosing REPLACE, and
                // it wraps the event's text in a BasicToastState.
                view.showBasicToast(
                    state = BasicToastState(text = value.text),
                    mode = ToastQueueMode.REPLACE,
                )
            }
            is BgPlayGuideEvent -> view.showBgPlayGuideToast()
            is SmartQualityGuideEvent -> view.showSmartQualityGuideToast()
            is DolbyBitrateDowngradeGuideEvent -> view.showDolbyBitrateDowngradeGuideToast(value)
            is AutoNextVideoEvent -> view.showAutoNextVideoToast(value)
            is DolbyCompatGuideEvent -> view.enqueueDolbyCompatGuideToast(value)
            is VideoSignInReSignInEvent -> view.showVideoSignInReSignInToast()
            is VideoSignInEndEvent -> view.showVideoSignInEndToast()
        }
    }
}
