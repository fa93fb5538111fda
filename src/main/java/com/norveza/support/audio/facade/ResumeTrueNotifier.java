/*
 * Calls onAutoPlayChanged(true) on its PlayerListener argument, behaving the same as
 * ResumeNotifier.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ResumeTrueNotifier implements Action2 {

    public ResumeTrueNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onAutoPlayChanged(true);
    }
}
