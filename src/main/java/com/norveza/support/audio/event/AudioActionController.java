package com.norveza.support.audio.event;

import com.norveza.support.audio.facade.ActionReason;

/**
 * Receives the player requests that AudioNotifier derives from outside events (media buttons,
 * calls, audio focus, the notification, the timer) and turns each into one of the requests the
 * player implements.
 */
public abstract class AudioActionController {

    /** Pause and stop playback. */
    public abstract void onPauseRequested(ActionReason reason);

    public abstract void onPrevRequested(ActionReason reason);

    public abstract void onToggleRequested(ActionReason reason);

    public abstract void onOpenRequested(ActionReason reason);

    /** Pause when playing; returns whether playback was running. */
    public abstract boolean onPauseIfPlaying(ActionReason reason);

    public abstract void onPlayRequested(ActionReason reason);

    public abstract void onNextRequested(ActionReason reason);

    public abstract void onTimerTick(int remainMinutes, int remainSeconds);

    public void play(ActionReason reason) {
        onPlayRequested(reason);
    }

    public void pause(ActionReason reason) {
        onPauseIfPlaying(reason);
    }

    public void toggle(ActionReason reason) {
        onToggleRequested(reason);
    }

    public void next(ActionReason reason) {
        onNextRequested(reason);
    }

    public void resume(ActionReason reason) {
        onPlayRequested(reason);
    }

    /**
     * Pauses for an outside event; returns whether something was playing, so the caller knows
     * whether to resume it when the event ends.
     */
    public boolean interrupt(ActionReason reason) {
        return onPauseIfPlaying(reason);
    }

    /** Resumes playback that interrupt paused. */
    public void resumeAfterInterrupt(ActionReason reason) {
        onPlayRequested(reason);
    }
}
