package com.alrivik.base.system;


/** The device and system facts (see {@link SystemApi}). */
public final class Utilities {

    public static final DeviceInfo2 INSTANCE = DeviceInfo2.get();

    private Utilities() {
    }
}
