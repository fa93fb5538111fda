/*
 * Turns media button, phone call, audio focus, timer and notification events into calls on an
 * AudioActionController, and forwards playback changes to an AudioEventCollector. The
 * pausedByEvent flag links requestPause with onPhoneCallEnd and onAudioFocusRestored, so only a
 * pause made here is later resumed. Collector work, including creating the collector, goes through
 * runSafely.
 */
package com.norveza.support.audio.event;

import android.content.Context;

import com.norveza.platform.framework.util.DeferredRunner;
import com.norveza.support.audio.facade.ActionReason;

import executor.TaskExecutor;

import app.AppContext;

public class AudioNotifier implements AudioEventListener {

    private final AudioActionController actionHandler;
    private AudioEventCollector collector;
    /**
     * True only while a pause from requestPause is in effect. A matching resume, onStopRequested,
     * or a refused interrupt clears it.
     */
    private boolean pausedByEvent;

    public AudioNotifier(Context context, AudioActionController handler) {
        this.actionHandler = handler;
        // The collector is assigned inside a task, so it stays null until that task runs;
        // isCollecting and onDestroy check for this.
        runSafely(() -> collector = new AudioEventCollector(context, this));
    }

    private void requestPause(ActionReason reason) {
        if (!pausedByEvent) {
            // The flag is set before calling interrupt and reset if the controller returns false,
            // so a refused pause leaves nothing to resume. A repeat call while already paused does
            // nothing.
            pausedByEvent = true;
            if (!actionHandler.interrupt(reason)) {
                pausedByEvent = false;
            }
        }
    }

    /**
     * Uses DeferredRunner when its fluency mode is on, otherwise TaskExecutor.
     */
    private void runSafely(Runnable task) {
        if (DeferredRunner.isFluencyEnabled()) {
            DeferredRunner.post(task);
        } else {
            TaskExecutor.execute(task);
        }
    }

    public void onMediaButtonEvent() {
        actionHandler.toggle(ActionReason.MEDIA_BUTTON);
    }

    public void onPhoneCallStart() {
        requestPause(ActionReason.PHONE_CALL);
    }

    public void onPhoneCallEnd() {
        ActionReason reason = ActionReason.PHONE_CALL;
        // The flag is shared with audio focus, so a call ending also lifts a pause that focus loss
        // started.
        if (pausedByEvent) {
            pausedByEvent = false;
            actionHandler.resumeAfterInterrupt(reason);
        }
    }

    public void onTimerFinished() {
        actionHandler.interrupt(ActionReason.TIMER);
    }

    public void onTimerTick(int remaining, int total) {
        actionHandler.onTimerTick(remaining, total);
    }

    public void onAudioFocusLost() {
        // The pause_on_lost_focus preference defaults to true when unset; when it is false, losing
        // focus leaves playback alone.
        boolean isSupport = AppContext.getContext().getSharedPreferences("audio_player_sp", Context.MODE_PRIVATE).getBoolean("pause_on_lost_focus", true);
        if (isSupport) {
            requestPause(ActionReason.AUDIO_FOCUS);
        }
    }

    public void onResumeRequested() {
        runSafely(() -> {
            // Skips resuming the collector while an event pause is in effect.
            if (!pausedByEvent) {
                collector.resume();
            }
        });
    }

    public void onStopRequested() {
        runSafely(() -> {
            // Drops any event pause, so a later call end or focus restore will not resume
            // playback.
            pausedByEvent = false;
            collector.stop();
        });
    }

    public void onSeek(int progress) {
        runSafely(() -> collector.seek(progress));
    }

    public void onDestroy() {
        runSafely(() -> {
            if (collector != null) {
                collector.release();
            }
        });
    }


    public void onCollectionStart() {
        runSafely(() -> collector.startCollecting());
    }

    public void onCollectionStop() {
        runSafely(() -> collector.stopCollecting());
    }

    public boolean isCollecting() {
        if (collector != null) {
            return collector.isCollecting();
        }
        return false;
    }

    public void onNotificationResume() {
        actionHandler.resume(ActionReason.NOTIFICATION);
    }

    public void onNotificationPause() {
        actionHandler.pause(ActionReason.NOTIFICATION);
    }

    public void onNotificationNext() {
        actionHandler.next(ActionReason.NOTIFICATION);
    }

    public void onNotificationStop() {
        actionHandler.interrupt(ActionReason.NOTIFICATION);
    }

    public void onNotificationSkip() {
        actionHandler.resumeAfterInterrupt(ActionReason.NOTIFICATION);
    }

    public void onNotificationToggle() {
        actionHandler.toggle(ActionReason.NOTIFICATION);
    }

    public void onAudioFocusChange() {
        requestPause(ActionReason.AUDIO_FOCUS);
    }

    public void onAudioFocusRestored() {
        ActionReason reason = ActionReason.AUDIO_FOCUS;
        if (pausedByEvent) {
            pausedByEvent = false;
            actionHandler.resumeAfterInterrupt(reason);
        }
    }

    public void onHeadphonePluck() {
        actionHandler.interrupt(ActionReason.HEADPHONE_PLUCK);
    }

    /**
     * Interrupts without setting pausedByEvent, so onAudioFocusRestored will not resume
     * afterwards.
     */
    public void onAudioFocusLostStop() {
        boolean isSupport = AppContext.getContext().getSharedPreferences("audio_player_sp", Context.MODE_PRIVATE).getBoolean("pause_on_lost_focus", true);
        if (isSupport) {
            actionHandler.interrupt(ActionReason.AUDIO_FOCUS);
        }
    }

    public void onMediaButtonKey(int type) {
        AudioActionController audioActionController = actionHandler;
        // Type 1 plays, 2 pauses and 3 toggles; any other value is ignored.
        if (type == 1) {
            audioActionController.play(ActionReason.MEDIA_BUTTON);
        } else if (type == 2) {
            audioActionController.pause(ActionReason.MEDIA_BUTTON);
        } else if (type == 3) {
            audioActionController.toggle(ActionReason.MEDIA_BUTTON);
        }
    }

    public void onMediaButtonPause() {
        actionHandler.pause(ActionReason.MEDIA_BUTTON);
    }

    public void onMediaButtonStop() {
        actionHandler.interrupt(ActionReason.MEDIA_BUTTON);
    }

    public void onMediaButtonSkip() {
        actionHandler.resumeAfterInterrupt(ActionReason.MEDIA_BUTTON);
    }

}
