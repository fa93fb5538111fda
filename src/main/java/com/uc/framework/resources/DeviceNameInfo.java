package com.uc.framework.resources;

import com.alrivik.ui.resource.ResourceUtil;

/** Tells which theme is current: its type (0 day, 1 night, 2 wallpaper). */
public class DeviceNameInfo {

    private static final DeviceNameInfo INSTANCE = new DeviceNameInfo();

    /** The current theme. */
    public static class Current {
        public int getType() {
            return ResourceUtil.getThemeType();
        }
    }

    private final Current mCurrent = new Current();

    public static DeviceNameInfo getInstance() {
        return INSTANCE;
    }

    public Current getCurrent() {
        return mCurrent;
    }
}
