/*
 * Action that casts its argument to PlayerListener and calls its onRecover callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class RecoverNotifier implements Action2 {

    public RecoverNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onRecover();
    }
}
