/*
 * Action that casts its argument to PlayerListener and calls its onPlay callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class PlayNotifier implements Action2 {

    public PlayNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onPlay();
    }
}
