/*
 * Action that casts its argument to PlayerListener and calls its onFinish callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ResetNotifier implements Action2 {

    public ResetNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onFinish();
    }
}
