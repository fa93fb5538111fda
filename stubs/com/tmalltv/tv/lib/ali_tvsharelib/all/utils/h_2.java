package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.app.Application;
import android.os.Build;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Process helpers of the SDK: the name of the current process. */
public final class h_2 {
    private h_2() {
    }

    public static String a() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return "";
    }
}
