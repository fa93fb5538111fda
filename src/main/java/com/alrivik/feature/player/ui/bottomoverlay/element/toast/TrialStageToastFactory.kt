package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import app.audio.trial.OpenEndItem
import app.audio.trial.RightsTrialItem
import app.toast.MemberInteractiveToastState

/**
 * The toasts of the resolution trial's stages, built from the right's configuration by
 * [ToastUiFactory]: the open toast when the trial starts, the first end toast when it ends. The
 * toast's button becomes an [Action] the toast element carries out.
 */
internal object TrialStageToastFactory {

    data class ToastSpec(
        val state: MemberInteractiveToastState,
        val durationMs: Long,
        val action: Action,
    )

    sealed interface Action {
        object StartTrial : Action
        data class OpenLink(val url: String) : Action
        object OpenPay : Action
        object ContinuePay : Action
        /** Don't show the right's toasts again for [days] days. */
        data class NeverShow(val days: Int) : Action
        /** The button only closes the toast. */
        object None : Action
    }

    fun buildStartedToast(item: RightsTrialItem, realPrice: String): ToastSpec? =
        ToastUiFactory.createToast(item, realPrice)?.toSpec(Action.ContinuePay)

    fun buildEndedToast(item: RightsTrialItem, realPrice: String): ToastSpec? =
        ToastUiFactory.createFirstToast(item, realPrice)?.toSpec(Action.OpenPay)

    private fun ToastUiFactory.ToastUi.toSpec(payAction: Action): ToastSpec = ToastSpec(
        state,
        durationMs,
        when (val toastAction = action) {
            ToastUiFactory.ToastAction.PriceAction -> payAction
            is ToastUiFactory.ToastAction.NeverShow -> Action.NeverShow(toastAction.days)
            ToastUiFactory.ToastAction.DefaultAction, ToastUiFactory.ToastAction.HideAction -> Action.None
        },
    )
}

/** A guide toast of a right: its text, button text and how long it shows (seconds, as text). */
internal data class TrialGuideToast(
    val text: String,
    val actionText: String,
    val durationSeconds: String,
)

/*
 * The trial item under the names the toast element reads. The configuration holds no guide
 * texts before a trial opens, so there are no guide toasts; the started toast is the open
 * toast (open_*), the end toasts are open_end_array.
 */

internal val RightsTrialItem.guideToasts: List<TrialGuideToast> get() = emptyList()

/** The right the trial and its frequency counts belong to. */
internal val RightsTrialItem.trialId: String get() = rightName

internal val RightsTrialItem.startMode: String get() = openMode

/** The open toast's button action ("price" needs the price). */
internal val RightsTrialItem.startToastType: String get() = openBtnAction

internal val RightsTrialItem.endToasts: List<OpenEndItem> get() = openEndArray
