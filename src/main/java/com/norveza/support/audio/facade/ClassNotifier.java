/*
 * Casts its argument to PlayerListener and calls only getClass, invoking no listener callback.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ClassNotifier implements Action2 {

    public ClassNotifier() {
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).getClass();
    }
}
