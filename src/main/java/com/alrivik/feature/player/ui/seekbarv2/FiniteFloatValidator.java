/*
 * Untyped form of the same finiteness check: it casts the argument to Float and returns false for
 * NaN or infinity.
 */
package com.alrivik.feature.player.ui.seekbarv2;

import functional.Callback2;

public final class FiniteFloatValidator implements Callback2 {
    @Override
    public final Object invoke(Object value) {
        float floatValue = (Float) value;
        return Float.isNaN(floatValue) || Float.isInfinite(floatValue) ? false : true;
    }
}
