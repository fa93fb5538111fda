/*
 * Action that casts its argument to PlayerListener and calls its onSeekEnd callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class SeekEndNotifier implements Action2 {

    public SeekEndNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onSeekEnd();
    }
}
