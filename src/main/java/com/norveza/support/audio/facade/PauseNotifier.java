/*
 * Action that casts its argument to PlayerListener and calls its onPause callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class PauseNotifier implements Action2 {

    public PauseNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onPause();
    }
}
