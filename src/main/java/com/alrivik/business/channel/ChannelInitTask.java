/*
 * Sorts this start into new install, upgrade or normal start by comparing the version code stored
 * by the previous run with the current one, which it then stores for the next run. The status
 * stays unknown when there is no context or the package lookup fails.
 */
package com.alrivik.business.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alrivik.util.AppContextProvider;

/**
 * Works out {@link ChannelInfo#sStatus} by comparing the app version with the one of the last
 * start, which it then stores.
 */
public class ChannelInitTask implements Runnable {

    private static final String PREFS = "channel_info";
    private static final String KEY_VERSION = "last_version_code";

    @Override
    public void run() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return;
        }
        long version;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // -1 means no version has been stored yet, which counts as a new install. Example: stored
        // 41 and current 42 gives an upgrade; stored 42 and current 42 gives a normal start.
        long last = prefs.getLong(KEY_VERSION, -1L);
        if (last < 0) {
            ChannelInfo.sStatus = ChannelInfo.STATUS_NEW_INSTALL;
        } else if (last != version) {
            ChannelInfo.sStatus = ChannelInfo.STATUS_UPGRADE;
        } else {
            ChannelInfo.sStatus = ChannelInfo.STATUS_NORMAL;
        }
        prefs.edit().putLong(KEY_VERSION, version).apply();
    }
}
