/*
 * Action that casts its argument to PlayerListener and calls its onEnd callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class EndNotifier implements Action2 {

    public EndNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onEnd();
    }
}
