/*
 * Turns a Runnable into a CompleteCallback: each onComplete call runs the stored action once more,
 * on the caller's thread, and skips it when the action is null.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import callback.CompleteCallback;

public final class AudioBookCompleteRunnerSecond implements CompleteCallback {
    public final Runnable completeAction;

    public AudioBookCompleteRunnerSecond(Runnable runnable) {
        this.completeAction = runnable;
    }

    @Override
    public final void onComplete() {
        if (this.completeAction != null) {
            this.completeAction.run();
        }
    }
}
