/*
 * Wraps an optional Function0 so callers need no null check. invoke runs the wrapped action only
 * if it is present and returns Unit either way, discarding the action's own result.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NullSafeInvoker implements Function0 {
    public final Function0 action;

    public NullSafeInvoker(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        Function0 function0 = this.action;
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
