/*
 * Adapts a Runnable to CompleteCallback: onComplete runs the wrapped action directly on the
 * calling thread, and a null action makes it a no-op.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import callback.CompleteCallback;

public final class AudioBookCompleteRunner implements CompleteCallback {
    public final Runnable completeAction;

    public AudioBookCompleteRunner(Runnable runnable) {
        this.completeAction = runnable;
    }

    @Override
    public final void onComplete() {
        if (this.completeAction != null) {
            this.completeAction.run();
        }
    }
}
