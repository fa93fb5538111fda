package com.alrivik.base.system;

import android.os.Build;

/** The device and system facts (see {@link SystemApi}) under the names the main and capture code use. */
public final class SystemInfo {

    public static final DeviceInfo2 device = DeviceInfo2.get();
    public static final DeviceInfo2 DEVICE_INFO = DeviceInfo2.get();
    public static final DeviceInfo2 INSTANCE = DeviceInfo2.get();
    public static final DeviceInfo2 instance = DeviceInfo2.get();
    public static final DeviceInfo2 provider = DeviceInfo2.get();
    public static final DeviceInfo2 info = DeviceInfo2.get();

    /** The Android API level the app runs on. */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    public static int getDeviceWidth() {
        return DeviceInfo2.get().getDeviceWidth();
    }

    public static int getScreenWidth() {
        return DeviceInfo2.get().getScreenWidth();
    }

    private SystemInfo() {
    }
}
