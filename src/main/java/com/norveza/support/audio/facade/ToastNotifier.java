/*
 * Action that casts its argument to ImageRequestQueue, not PlayerListener, and calls hideToast on
 * it.
 */
package com.norveza.support.audio.facade;

import functions.Action2;
import bridge.ImageRequestQueue;

public final class ToastNotifier implements Action2 {

    public ToastNotifier() {

    }

    @Override
    public final void accept(Object t) {
        ((ImageRequestQueue) t).hideToast();
    }
}
