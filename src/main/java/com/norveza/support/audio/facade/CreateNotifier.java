/*
 * Action that casts its argument to PlayerListener and calls its onCreate callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class CreateNotifier implements Action2 {

    public CreateNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onCreate();
    }
}
