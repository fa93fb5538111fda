package com.alrivik.feature.navigation.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import appcontext.AppContextHolder;

/**
 * Posted once a recorded failed download has been started again: drops its record from
 * "navi_icon_error_record" (a new failure records it again through BackupDevice).
 */
public class ErrorRecordRunnable implements Runnable {
    private final String key;

    public ErrorRecordRunnable(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        if (context == null || key == null) {
            return;
        }
        SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(context, "navi_icon_error_record");
        prefs.edit().remove(key).apply();
    }
}
