/*
 * Creates a new CubicBezierInterpolator with fixed control points on every invoke, so callers
 * never share an instance.
 */
package com.alrivik.feature.player.ui;

import animation.CubicBezierInterpolator;

import kotlin.jvm.functions.Function0;

public final class PlayerAnimationInterpolatorProvider implements Function0 {
    public final Object invoke() {
        return new CubicBezierInterpolator(0.0f, 1.0f, 0.27f, 0.99f);
    }
}
