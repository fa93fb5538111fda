package com.alrivik.base.system;


/** The device and system facts (see {@link SystemApi}). */
public final class DeviceInfoHolder {

    public static final DeviceInfo2 instance = DeviceInfo2.get();
    public static final DeviceInfo2 deviceInfo = DeviceInfo2.get();

    private DeviceInfoHolder() {
    }
}
