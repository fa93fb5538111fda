package com.yunos.lego;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. The SDK's module loader: it keeps the app info and the bundle list it was given. */
public final class a_2 {
    private static volatile LegoAppInfo appInfo;
    private static volatile String bundlesFile;
    private static volatile boolean started;

    private a_2() {
    }

    public static void g(LegoAppInfo info) {
        appInfo = info;
    }

    public static void a(String bundles) {
        bundlesFile = bundles;
    }

    public static void h() {
        started = appInfo != null;
    }

    public static boolean isStarted() {
        return started;
    }

    public static LegoAppInfo getAppInfo() {
        return appInfo;
    }

    public static String getBundlesFile() {
        return bundlesFile;
    }
}
