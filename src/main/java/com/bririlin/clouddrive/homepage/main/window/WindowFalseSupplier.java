/*
 * Supplier that returns Boolean.FALSE on every call, for callers needing a constant false
 * condition.
 */
package com.bririlin.clouddrive.homepage.main.window;

import kotlin.jvm.functions.Function0;

public final class WindowFalseSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
