/*
 * Runnable that holds a toast view, a TrialStatus and a RightsTrialItem. When run, it posts a task
 * through ThreadManager with code 2, and that task passes all three to
 * PlayerBottomLeftToastElementView.showTrialStageIfMatched.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import app.audio.trial.RightsTrialItem;
import app.audio.trial.TrialStatus;

import com.ucweb.common.util.thread.ThreadManager;

public final class DelayedToastRunnable implements Runnable {

    public final PlayerBottomLeftToastElementView toastView;
    public final TrialStatus toastState;
    public final RightsTrialItem toastCallback;

    public DelayedToastRunnable(
            PlayerBottomLeftToastElementView toastView,
            TrialStatus toastState,
            RightsTrialItem toastCallback
    ) {
        this.toastView = toastView;
        this.toastState = toastState;
        this.toastCallback = toastCallback;
    }

    @Override
    public final void run() {
        // Copying the fields into locals lets the lambda capture the values directly.
        TrialStatus toastState = this.toastState;
        RightsTrialItem toastCallback = this.toastCallback;
        PlayerBottomLeftToastElementView toastView = this.toastView;
        // The trial-stage match is checked inside the posted task, so it sees state as of when
        // that task executes, not when run() was called.
        ThreadManager.post(2, () -> PlayerBottomLeftToastElementView.showTrialStageIfMatched(toastView, toastState, toastCallback));
    }
}
