package com.alrivik.base.system;


/** The device and system facts (see {@link SystemApi}). */
public final class SystemUtils {

    public static final DeviceInfo2 instance = DeviceInfo2.get();

    private SystemUtils() {
    }
}
