/*
 * Unary function that casts its argument to Result2 and passes it to
 * BrareLorMainViewControllerV2.ignoreResult; other argument types throw ClassCastException.
 */
package com.brarelor;

import result.Result2;

import functional.UnaryFunction;

public final class IgnoreResultFunction implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return BrareLorMainViewControllerV2.ignoreResult((Result2) obj);
    }
}
