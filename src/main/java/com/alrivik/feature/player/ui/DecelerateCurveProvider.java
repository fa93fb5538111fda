/*
 * Creates a new cubic Bézier interpolator with control points (0, 1) and (0.27, 0.99) on every
 * invoke.
 */
package com.alrivik.feature.player.ui;

import animation.CubicBezierInterpolator;

import kotlin.jvm.functions.Function0;

public final class DecelerateCurveProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new CubicBezierInterpolator(0.0F, 1.0F, 0.27F, 0.99F);
    }
}
