/*
 * Action that casts its argument to PlayerListener and calls its onBuffer callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ProgressNotifier implements Action2 {

    public ProgressNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onBuffer();
    }
}
