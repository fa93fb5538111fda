/*
 * Counts down the handler's remainingSeconds on each tick; at zero it stops the timer, saves
 * progress, then clears timerRunning.
 */
package com.norveza.novel.platform.reader.progress;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final ReaderProgressHandler handler;

    ProgressTimerTask(ReaderProgressHandler readerProgressHandler) {
        this.handler = readerProgressHandler;
    }

    @Override
    public void run() {
        // With 2 seconds left, two ticks reach 0 and the third saves.
        if (handler.remainingSeconds > 0) {
            handler.remainingSeconds--;
        } else {
            if (handler.timer != null) {
                handler.timer.cancel();
            }
            handler.timer = null;
            handler.saveProgress(false);
            handler.timerRunning.set(false);
        }
    }
}
