/*
 * Shows bottom-left toasts driven by trial-playback state for PlayerBottomLeftToastElementView.
 * One path watches the view model's trial stage while the view is resumed. The other maps
 * item-store states to TrialStatus and hands them to TrialStatusCollector.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private suspend fun PlayerBottomLeftToastElementView.collectTrialStage() =
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.trialStage.collectLatest {
            // This runs in the repeatOnLifecycle scope, so pausing cancels it. It re-reads
            // getTrialStage() instead of using the emitted value, and shows the full-mode toast
            // only on completion.
            launch(Dispatchers.Main) {
                if (viewModel.getTrialStage()?.equal(UcTrialStage.TRIAL_STAGE_COMPLETION) == true) {
                    show(R.string.toast_mode_switched_to_full.getString(), true)
                }
            }
        }
    }

internal suspend fun PlayerBottomLeftToastElementView.collectTrialStatus() {
    // Suspends for as long as itemStore.state emits. Statuses first pass SameClassPredicate, then
    // reach TrialStatusCollector.
    TrialStatusFlow(itemStore.state).distinctUntilChanged(SameClassPredicate()).collect(TrialStatusCollector(this))
}
