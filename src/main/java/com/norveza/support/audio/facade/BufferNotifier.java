/*
 * Action that casts its argument to PlayerListener and calls onResumeRequested on it.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class BufferNotifier implements Action2 {

    public BufferNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onResumeRequested();
    }
}
