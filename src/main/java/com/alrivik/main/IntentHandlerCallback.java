/*
 * Adapts Callback2 to IntentHandler by passing the argument, cast to String, to onUriParsed with a
 * null third argument. A non-String argument throws ClassCastException, and the result is always
 * null.
 */
package com.alrivik.main;

import functional.Callback2;

public final class IntentHandlerCallback implements Callback2 {
    public final IntentHandler intentHandler;

    public IntentHandlerCallback(IntentHandler intentHandler) {
        this.intentHandler = intentHandler;
    }

    @Override
    public final Object invoke(Object obj) {
        IntentHandler.onUriParsed(this.intentHandler, (String) obj, null);
        return null;
    }
}
