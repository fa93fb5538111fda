package com.alrivik.base.system;

import android.content.Context;

/** The device and system facts (see {@link SystemApi}) under the names the account and search code use. */
public final class SystemUtil {

    public static final DeviceInfo2 INSTANCE = DeviceInfo2.get();
    public static final DeviceInfo2 sDeviceInfo = DeviceInfo2.get();
    public static final DeviceInfo2 deviceInfo = DeviceInfo2.get();

    public static void sendBroadcast(Context context, String path) {
        DeviceInfo2.get().sendBroadcast(context, path);
    }

    private SystemUtil() {
    }
}
