package com.alrivik.feature.webwindow.smartprotect;

/** Counts what the smart page protection does while it is on. */
public final class SmartProtectManager {

    private static volatile SmartProtectManager sInstance;

    private SmartProtectManager() {
    }

    public static SmartProtectManager getInstance() {
        ensureInit();
        return sInstance;
    }

    /** Creates the manager if it is not there yet. */
    public static void ensureInit() {
        if (sInstance == null) {
            synchronized (SmartProtectManager.class) {
                if (sInstance == null) {
                    sInstance = new SmartProtectManager();
                }
            }
        }
    }

    /** Pages were scanned for risks; counted only while the protection is on. */
    public void addScanCount(int count) {
        if (count > 0 && SmartProtectSettings.isEnabled()) {
            SmartProtectConfig.getInstance().addAutoCount(count);
        }
    }

    /** Ads were filtered on a page; counted only while the protection is on. */
    public void addFilterCount(int count) {
        if (count > 0 && SmartProtectSettings.isEnabled()) {
            SmartProtectConfig.getInstance().addFilterCount(count);
        }
    }
}
