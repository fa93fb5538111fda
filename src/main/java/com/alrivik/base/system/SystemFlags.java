package com.alrivik.base.system;

import android.content.Context;

/** Flags of the app as the system installed it (ApplicationInfo.flags). */
public final class SystemFlags {

    /** The app's ApplicationInfo flags; 0 when read before the app has a context. */
    public static final int flag = readFlags();

    private SystemFlags() {
    }

    private static int readFlags() {
        Context context = SystemApi.context();
        return context != null ? context.getApplicationInfo().flags : 0;
    }
}
