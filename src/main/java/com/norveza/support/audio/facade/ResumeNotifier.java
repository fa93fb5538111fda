/*
 * Action that casts its argument to PlayerListener and calls onAutoPlayChanged with true.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ResumeNotifier implements Action2 {

    public ResumeNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onAutoPlayChanged(true);
    }
}
