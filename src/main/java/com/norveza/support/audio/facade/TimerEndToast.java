/*
 * Action that casts its argument to ImageRequestQueue and shows a toast with the timer_end string,
 * looked up from the player's appContext on each accept.
 */
package com.norveza.support.audio.facade;

import com.bririlin.browser.R;

import functions.Action2;
import bridge.ImageRequestQueue;

public final class TimerEndToast implements Action2 {

    public final AudioManager2.PlayerTask task;

    public TimerEndToast(AudioManager2.PlayerTask player) {
        this.task = player;
    }

    @Override
    public final void accept(Object t) {
        ((ImageRequestQueue) t).showToast(task.player.appContext.getString(R.string.timer_end));
    }
}
