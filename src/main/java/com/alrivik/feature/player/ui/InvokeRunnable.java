/*
 * Adapts a Kotlin Function0 to a Runnable, for example for posting to a Handler; run calls invoke
 * and drops its result.
 */
package com.alrivik.feature.player.ui;

import kotlin.jvm.functions.Function0;

public final class InvokeRunnable implements Runnable {
    public final Function0 function;

    public InvokeRunnable(Function0 function0) {
        this.function = function0;
    }

    public final void run() {
        this.function.invoke();
    }
}
