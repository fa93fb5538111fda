/*
 * Action holding two ints from construction and passing width then height as the two onRange
 * arguments of the listener.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class SizeNotifier implements Action2 {

    public final int width;
    public final int height;

    public SizeNotifier(int x, int y) {
        this.width = x;
        this.height = y;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onRange(width, height);
    }
}
