/*
 * Action that keeps a code and message fixed at construction and passes both, unchanged, to
 * onError of the PlayerListener it is applied to.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ErrorNotifier implements Action2 {

    public final int code;
    public final String message;

    public ErrorNotifier(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onError(code, message);
    }
}
