/*
 * Action that casts its argument to PlayerListener and calls onAutoPlayChanged with false.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ResumeFalseNotifier implements Action2 {

    public ResumeFalseNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onAutoPlayChanged(false);
    }
}
