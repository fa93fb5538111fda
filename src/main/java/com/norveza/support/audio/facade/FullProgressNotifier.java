package com.norveza.support.audio.facade;

import functions.Action2;

/**
 * Delivers onProgress with the five values of the service's progress update, in the order the
 * service sent them.
 */
public final class FullProgressNotifier implements Action2 {

    public final int progress;
    public final int maxDuration;
    public final int buffProgress;
    public final int bufferId;
    public final int smoothProgress;

    public FullProgressNotifier(int progress, int maxDuration, int buffProgress, int bufferId, int smoothProgress) {
        this.progress = progress;
        this.maxDuration = maxDuration;
        this.buffProgress = buffProgress;
        this.bufferId = bufferId;
        this.smoothProgress = smoothProgress;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onProgress(progress, maxDuration, buffProgress, bufferId, smoothProgress);
    }
}
