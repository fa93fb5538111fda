/*
 * Action that casts its argument to PlayerListener and calls its onDestroy callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class DestroyNotifier implements Action2 {

    public DestroyNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onDestroy();
    }
}
