package com.alrivik.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import appcontext.AppContextHolder;

/**
 * What this build of the app is: the version from the package, and the build values that the
 * build puts into the manifest's application meta-data: "bid" (build id), "ch" (channel),
 * "ch_group" (channel group), "btype" and "bmode" (build type and mode), "bseq" (build sequence)
 * and "sub_version" (release phase: "release", "beta", "rc0", "dev", "test" ...). A value the
 * manifest lacks reads as "".
 * <p>
 * The "Fix" values are those of the first start after the install: they are kept then and stay
 * the same across updates, so that the install channel is not lost when an update comes from
 * another channel.
 */
public final class SoftInfo {

    private static final String PREFS = "soft_info_fix";
    private static final String FIX_BID = "bid";
    private static final String FIX_CH = "ch";
    private static final String FIX_CH_GROUP = "ch_group";

    private static volatile Bundle sMetaData;
    private static volatile PackageInfo sPackageInfo;

    private SoftInfo() {
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? (int) info.getLongVersionCode() : 0;
    }

    public static String getSubVersion() {
        return metaData("sub_version");
    }

    public static String getBid() {
        return metaData("bid");
    }

    public static String getCh() {
        return metaData("ch");
    }

    public static String getChGroup() {
        return metaData("ch_group");
    }

    public static String getBType() {
        return metaData("btype");
    }

    public static String getBMode() {
        return metaData("bmode");
    }

    public static String getBuildSeq() {
        return metaData("bseq");
    }

    public static String getBidFix() {
        return fixed(FIX_BID, getBid());
    }

    public static String getChFix() {
        return fixed(FIX_CH, getCh());
    }

    public static String getChGroupFix() {
        return fixed(FIX_CH_GROUP, getChGroup());
    }

    /** The value kept at the first start after the install; kept now if none is yet. */
    private static String fixed(String key, String current) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return current;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String kept = prefs.getString(key, null);
        if (kept != null) {
            return kept;
        }
        if (!TextUtils.isEmpty(current)) {
            prefs.edit().putString(key, current).apply();
        }
        return current;
    }

    private static String metaData(String key) {
        Bundle data = sMetaData;
        if (data == null) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return "";
            }
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                data = info.metaData != null ? info.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                data = new Bundle();
            }
            sMetaData = data;
        }
        Object value = data.get(key);
        return value != null ? String.valueOf(value) : "";
    }

    private static PackageInfo packageInfo() {
        PackageInfo info = sPackageInfo;
        if (info == null) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return null;
            }
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            sPackageInfo = info;
        }
        return info;
    }
}
