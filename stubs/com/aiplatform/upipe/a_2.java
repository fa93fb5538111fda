/*
 * Stand-in for a helper of the on-device image pipeline SDK (com.aiplatform.upipe; the name a_2 is
 * the SDK's shrunk one), which no public registry serves. a(byte) gives a pixel byte as its
 * unsigned value 0..255, the way the debug page packs bytes into ARGB ints.
 */
package com.aiplatform.upipe;

public final class a_2 {

    private a_2() {
    }

    public static int a(byte value) {
        return value & 0xff;
    }
}
