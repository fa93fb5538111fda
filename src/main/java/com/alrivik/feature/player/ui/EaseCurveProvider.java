/*
 * Creates a new cubic Bézier interpolator with control points (0, 0) and (0.58, 1), the CSS
 * ease-out curve.
 */
package com.alrivik.feature.player.ui;

import animation.CubicBezierInterpolator;

import kotlin.jvm.functions.Function0;

public final class EaseCurveProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new CubicBezierInterpolator(0.0F, 0.0F, 0.58F, 1.0F);
    }
}
