/*
 * Action that casts its argument to PlayerListener and calls its onStop callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class StopEventNotifier implements Action2 {

    public StopEventNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onStop();
    }
}
