/*
 * Action that casts its argument to PlayerListener and calls its onSilence callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class StopNotifier implements Action2 {

    public StopNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onSilence();
    }
}
