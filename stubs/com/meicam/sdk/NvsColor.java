/*
 * Stand-in for the Meishe effect SDK's colour value (com.meicam.sdk.NvsColor), which is shipped
 * with the vendor's SDK and not served by a registry: red, green, blue and alpha as floats 0..1.
 */
package com.meicam.sdk;

public class NvsColor {

    public float r;
    public float g;
    public float b;
    public float a;

    public NvsColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
