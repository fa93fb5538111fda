package com.alrivik.base.system;

import android.app.Activity;
import android.content.res.Resources;

/** The device and system facts (see {@link SystemApi}) under the names the download, player and capture code use. */
public final class DeviceInfo3 {

    public static final DeviceInfo2 INSTANCE = DeviceInfo2.get();
    public static final DeviceInfo2 instance = DeviceInfo2.get();
    public static final DeviceInfo2 deviceInfo = DeviceInfo2.get();
    public static final DeviceInfo2 screenInfo = DeviceInfo2.get();
    public static final DeviceInfo2 screenUtil = DeviceInfo2.get();
    public static final ScreenUtilHelper screenUtilHelper = com.alrivik.base.system.ScreenUtilHelper.INSTANCE;
    public static final ScreenHelper screenHelper = com.alrivik.base.system.ScreenHelper.INSTANCE;
    public static final DeviceInfo2 sSystemApi = DeviceInfo2.get();
    public static final DeviceInfo2 ScreenUtilHelper = DeviceInfo2.get();
    public static final DeviceInfo2 provider = DeviceInfo2.get();
    public static final DeviceInfo2 appContext = DeviceInfo2.get();

    /** The network layer's payload decoder. */
    public static final SystemApi.DataDecoder decoder = new SystemApi.DataDecoder();

    /** Screen width in pixels when this class was loaded. */
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static boolean isScreenPortrait(Activity activity) {
        return DeviceInfo2.get().isScreenPortrait(activity);
    }

    private DeviceInfo3() {
    }
}
