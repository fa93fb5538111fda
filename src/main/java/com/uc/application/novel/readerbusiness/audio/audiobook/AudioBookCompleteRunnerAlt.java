/*
 * Wraps a Runnable as a CompleteCallback; onComplete runs it synchronously on whichever thread
 * delivers the callback, and does nothing when the stored action is null.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import callback.CompleteCallback;

public final class AudioBookCompleteRunnerAlt implements CompleteCallback {
    public final Runnable completeAction;

    public AudioBookCompleteRunnerAlt(Runnable runnable) {
        this.completeAction = runnable;
    }

    @Override
    public final void onComplete() {
        if (this.completeAction != null) {
            this.completeAction.run();
        }
    }
}
