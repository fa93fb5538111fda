/*
 * Function0 that runs an optional action only when a condition function returns true, and returns
 * Unit in every case.
 */
package com.alrivik.feature.player.ui.center;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalInvoke implements Function0 {

    public final Function0 condition;

    public final Function0 action;

    public ConditionalInvoke(Function0 function0, Function0 function02) {
        this.condition = function0;
        this.action = function02;
    }

    @Override
    public final Object invoke() {
        // The condition must be non-null, and a null result throws NullPointerException when it is
        // unboxed.
        if ((Boolean) condition.invoke()) {
            Function0 action = this.action;
            if (action != null) {
                action.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
