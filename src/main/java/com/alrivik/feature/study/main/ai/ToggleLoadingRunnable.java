/*
 * Starts the animator sequence for the process's view model provider only when the flag is
 * Boolean.TRUE; false and null both stop it.
 */
package com.alrivik.feature.study.main.ai;

import com.alrivik.feature.study.edit.task.main.AnimatorSequence;

public final class ToggleLoadingRunnable implements Runnable {
    public final ProcessStateObserver observer;
    public final Boolean loading;

    public ToggleLoadingRunnable(ProcessStateObserver observer, Boolean loading) {
        this.observer = observer;
        this.loading = loading;
    }

    @Override
    public final void run() {
        if (Boolean.TRUE == this.loading) {
            AnimatorSequence.start(VQAMultiTakePicProcess.getViewModelProvider(this.observer.process));
        } else {
            AnimatorSequence.stop(VQAMultiTakePicProcess.getViewModelProvider(this.observer.process));
        }
    }
}
