package com.alrivik.feature.navigation.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import appcontext.AppContextHolder;

/**
 * Posted after a failed icon download: records key -> url in "navi_icon_error_record", the
 * preferences NaviIconCache.loadErrorRecords reads to start the download again.
 */
public class BackupDevice implements Runnable {
    private final String key;
    private final String url;

    public BackupDevice(String key, String url) {
        this.key = key;
        this.url = url;
    }

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        if (context == null || key == null || url == null) {
            return;
        }
        SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(context, "navi_icon_error_record");
        prefs.edit().putString(key, url).apply();
    }
}
