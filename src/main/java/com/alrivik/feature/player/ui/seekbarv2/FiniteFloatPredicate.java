/*
 * Typed predicate that is true exactly when the Float is finite, and false for NaN and for both
 * infinities.
 */
package com.alrivik.feature.player.ui.seekbarv2;

import functional.Callback2;

public final class FiniteFloatPredicate implements Callback2<Float, Boolean> {
    @Override
    public final Boolean invoke(Float value) {
        float floatValue = (Float) value;
        return Float.isNaN(floatValue) || Float.isInfinite(floatValue) ? false : true;
    }
}
