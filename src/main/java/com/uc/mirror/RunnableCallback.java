/*
 * Callback2 that casts its argument to Runnable, runs it and returns null.
 */
package com.uc.mirror;

import functional.Callback2;

public final class RunnableCallback implements Callback2 {

    @Override
    public final Object invoke(Object obj) {
        ((Runnable) obj).run();
        return null;
    }
}
