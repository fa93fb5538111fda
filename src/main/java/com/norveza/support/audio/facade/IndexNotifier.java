/*
 * Action holding an index fixed at construction, passed to onIndexChanged of the PlayerListener it
 * is applied to.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class IndexNotifier implements Action2 {

    public final int index;

    public IndexNotifier(int index) {
        this.index = index;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onIndexChanged(index);
    }
}
