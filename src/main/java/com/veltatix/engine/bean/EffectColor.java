package com.veltatix.engine.bean;

import com.meicam.sdk.NvsColor;

/** A colour of the effect engine: red, green, blue and alpha, each 0 to 1 (default opaque black). */
public class EffectColor {

    public float r;
    public float g;
    public float b;
    public float a = 1f;

    public EffectColor() {
    }

    public EffectColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** The same colour as the effect SDK's colour. */
    public NvsColor getNvsColor() {
        return new NvsColor(r, g, b, a);
    }
}
