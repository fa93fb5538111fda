/*
 * Routes player effects from the item store to the bottom-left toast view, turning each recognised
 * effect type into one call on the view. The eye-care guide and common tips toasts are built here
 * with explicit toast states and queue modes, while every other case hands the effect, or nothing,
 * to a dedicated show or enqueue method on the view. Effects matching no branch are ignored.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import kotlinx.coroutines.flow.FlowCollector
import app.toast.BasicToastState
import app.toast.InteractiveToastState

/**
 * A new instance is created each time ItemEffectCollectionBlock starts collecting, so it holds
 * only the view and keeps no state between effects.
 */
internal class EffectCollector(private val view: PlayerBottomLeftToastElementView) : FlowCollector<Effect> {
    /**
     * Flow collection calls this once per effect, in order, so view calls for two effects never
     * interleave.
     */
    override suspend fun emit(value: Effect) {
        when (value) {
            is PlayerIntent.ShowEyeCareGuideToast -> {
                // Each guide toast gets its own new flag, handed only to its dismiss action, so
                // nothing carries over between two queued guide toasts.
                val merged = kotlin.jvm.internal.Ref.BooleanRef()
                // Uses ENQUEUE, unlike the REPLACE used for common tips, and passes the effect
                // itself to both the dismiss handler and the action-click handler.
                view.showToast(
                    /* toastState = */ InteractiveToastState(
                        content = value.text,
                        actionText = "去开启"
                    ),
                    queueMode = com.alrivik.feature.player.ui.bottomoverlay.element.toast.ToastQueueMode.ENQUEUE,
                    customDismissAction = ItemDismissAction(value, merged, view),
                    actionClickListener = GuideClickAction(view, value)
                )

            }

            is PlayerIntent.ShowAiSubtitleExportSuccessToast -> {
                view.showAISubtitleExportSuccessToast(value)
            }

            is PlayerIntent.ShowProgressRecoveryTips -> {
                view.showProgressRecoveryToast(progress = value.pos)
            }

            is PlayerIntent.HideSubtitleMenu -> {
                view.showProgressRestartToast()
            }

            is PlayerIntent.ShowCommonLeftBottomTips -> {
                // Common tips carry only text, with no action button or custom dismiss handler.
                view.showInfoToast(
                    /* toastState = */ BasicToastState(
                        content = value.text
                    ),
                    queueMode = com.alrivik.feature.player.ui.bottomoverlay.element.toast.ToastQueueMode.REPLACE
                )
            }

            is PlayerIntent.ShowBgPlayGuideToast -> {
                view.showBgPlayGuideToast()
            }

            is PlayerIntent.ShowSmartQualityGuideToast -> {
                view.showSmartQualityGuideToast()
            }

            is PlayerIntent.ShowDolbyBitrateDowngradeGuideToast -> {
                view.showDolbyBitrateDowngradeGuideToast(downgradeInfo = value)
            }

            is PlayerIntent.ShowAutoNextVideoToast -> {
                view.showAutoNextVideoToast(showToast = value)
            }
            is PlayerIntent.ShowDolbyCompatGuideToast -> {
                view.enqueueDolbyCompatGuideToast(showToast = value)
            }

            is PlayerIntent.ShowVideoSignInReSignInToast -> {
                view.showVideoSignInReSignInToast()
            }

            is PlayerIntent.ShowVideoSignInEndToast -> {
                view.showVideoSignInEndToast()
            }
        }
    }
}
