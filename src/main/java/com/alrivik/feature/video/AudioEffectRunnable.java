/*
 * Defers one audio-effect switch. The constructor captures the presenter and every argument, and
 * run later hands them to the presenter's switchAudioEffect unchanged. Because the values are
 * fixed when the runnable is built, later changes to the caller's variables do not reach the
 * switch.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.aiaudioeffect.AudioEffect;

public final class AudioEffectRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final AudioEffect effect;
    public final AudioEffect target;
    public final boolean changed;
    public final String tag;
    public final boolean silent;
    public final boolean restart;

    public AudioEffectRunnable(BaseVideoViewPresenter presenter, AudioEffect effect, AudioEffect target, boolean changed, String tag, boolean silent, boolean restart) {
        this.presenter = presenter;
        this.effect = effect;
        this.target = target;
        this.changed = changed;
        this.tag = tag;
        this.silent = silent;
        this.restart = restart;
    }

    @Override
    public final void run() {
        // The last argument is always false here; only the six captured values differ between
        // instances.
        this.presenter.switchAudioEffect(this.effect, this.target, this.changed, this.tag, this.silent, this.restart, false);
    }
}
