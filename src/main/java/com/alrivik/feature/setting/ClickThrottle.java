package com.alrivik.feature.setting;

public class ClickThrottle {
    /**
     * Static, so one window is shared by every caller. The first call passes.
     */
    private static long lastClickTime;

    // Returns true at most once per 300 ms.
    public static boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 300) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
