/*
 * Action passing the elapsed and total values fixed at construction to onTimerTick of the
 * PlayerListener it receives.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class TimerTickNotifier implements Action2 {

    public final int elapsed;
    public final int total;

    public TimerTickNotifier(int elapsed, int total) {
        this.elapsed = elapsed;
        this.total = total;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onTimerTick(elapsed, total);
    }
}
