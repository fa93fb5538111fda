package com.alrivik.base.system;

/**
 * The device and system facts; its one object, {@link #get()}, is what every holder in this package
 * hands out. See {@link SystemApi}.
 */
public class DeviceInfo2 extends DeviceInfo {

    private static final DeviceInfo2 SHARED = new DeviceInfo2();

    /** The shared object, under the name some callers use. */
    public static final DeviceInfo2 ScreenUtilHelper = SHARED;

    protected DeviceInfo2() {
    }

    public static DeviceInfo2 get() {
        return SHARED;
    }
}
