/*
 * Action holding a position and duration fixed at construction, passed in that order to onSeek of
 * the PlayerListener it receives.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class RangeNotifier implements Action2 {

    public final int position;
    public final int duration;

    public RangeNotifier(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onSeek(position, duration);
    }
}
