/*
 * Runnable that evaluates the condition function on each run and invokes the action only when it
 * yields true.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.jvm.functions.Function0;

public final class ConditionalRunnable implements Runnable {

    public final Function0 condition;

    public final Function0 action;

    public ConditionalRunnable(Function0 function0, Function0 function02) {
        this.condition = function0;
        this.action = function02;
    }

    @Override
    public final void run() {
        // The condition must return a non-null Boolean; null throws on unboxing.
        if (((Boolean) this.condition.invoke()).booleanValue()) {
            this.action.invoke();
        }
    }
}
