/*
 * Action that casts its argument to PlayerListener and calls its onPrepared callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class PrepareNotifier implements Action2 {

    public PrepareNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onPrepared();
    }
}
