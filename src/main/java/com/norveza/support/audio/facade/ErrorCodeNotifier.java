/*
 * Action that keeps a code and message fixed at construction and passes both, unchanged, to
 * onEvent of the PlayerListener it is applied to.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class ErrorCodeNotifier implements Action2 {

    public final int code;
    public final String message;

    public ErrorCodeNotifier(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onEvent(code, message);
    }
}
