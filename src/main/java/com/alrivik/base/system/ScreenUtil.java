package com.alrivik.base.system;


/** The device and system facts (see {@link SystemApi}). */
public final class ScreenUtil {

    public static final DeviceInfo2 instance = DeviceInfo2.get();

    private ScreenUtil() {
    }
}
