/*
 * Action that hands its stored Runnable to onPostRun of the listener; whether it runs is up to
 * that listener.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class RunnableNotifier implements Action2 {

    public final Runnable runnable;

    public RunnableNotifier(Runnable r) {
        this.runnable = r;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onPostRun(runnable);
    }
}
