package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import appcontext.AppContextHolder;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Package helpers of the SDK: the package info of an installed package, or null. */
public final class g_2 {
    private g_2() {
    }

    public static PackageInfo a(String packageName) {
        Context context = AppContextHolder.getContext();
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
