/*
 * Adapts a boolean result callback so that a false result runs the optional no-argument action; a
 * true result does nothing, and every call returns Kotlin's Unit.
 */
package com.bririlin.clouddrive.flutter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import functional.Callback2;

public final class FlutterBoolResultCallback implements Callback2 {
    public final Function0 onFalse;

    public FlutterBoolResultCallback(Function0 onFalse) {
        this.onFalse = onFalse;
    }

    @Override // callbacks.Callback2
    public final Object invoke(Object obj) {
        // Unboxing throws if obj is null or is not a Boolean.
        if (!(Boolean) obj) {
            Function0 function0 = this.onFalse;
            if (function0 != null) {
                function0.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
