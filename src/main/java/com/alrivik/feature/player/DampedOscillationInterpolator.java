package com.alrivik.feature.player;

import android.animation.TimeInterpolator;

/**
 * Damped oscillation curve: starts at 0 and settles at 1 with decaying swings.
 */
public final class DampedOscillationInterpolator implements TimeInterpolator {
    @Override
    public final float getInterpolation(float input) {
        // At input 1, t = 0.28 and decay ≈ 0.0086, giving about 0.994, just short of 1.
        float t = input * 0.28f;
        float decay = (float) Math.exp((double) (-17.000706f * t));
        float angularFreq = 4.213f * 2.0f * t;
        return 1.0f - (decay * (((float) Math.cos(angularFreq)) + (2.0175f * ((float) Math.sin(angularFreq)))));
    }
}
