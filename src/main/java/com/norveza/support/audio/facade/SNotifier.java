/*
 * Action that casts its argument to PlayerListener and calls its onStart callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class SNotifier implements Action2 {

    public SNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onStart();
    }
}
