package com.bravadex.android.readsdk.api;

import android.content.Context;

/**
 * Process-wide settings of the read SDK: the application context, the debug switch, the book and
 * cache directories, and the shared page insert configuration (which is also the block order).
 */
public final class SdkConfig {

    /** Debug logging switch; the three names are the same switch as read by different callers. */
    public static boolean debug = false;
    public static boolean DEBUG = false;
    public static boolean isDebug = false;

    public static String bookDir;
    public static String cacheDir;

    private static Context context;
    private static final PageInsertConfig pageInsertConfig = new PageInsertConfig();

    private SdkConfig() {
    }

    public static void init(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
        if (context == null) {
            context = ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /** Turns debug logging on or off for all readers of the switch. */
    public static void setDebug(boolean enabled) {
        debug = enabled;
        DEBUG = enabled;
        isDebug = enabled;
    }

    public static BlockOrder getBlockOrder() {
        return pageInsertConfig;
    }

    public static PageInsertConfig getPageInsertConfig() {
        return pageInsertConfig;
    }
}
