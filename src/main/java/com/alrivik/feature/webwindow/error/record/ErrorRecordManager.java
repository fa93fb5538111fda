package com.alrivik.feature.webwindow.error.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import appcontext.AppContextHolder;

/**
 * Remembers the urls whose pages failed to load, each under a record id made from the url, so a
 * bookmark of such a page can show that it failed. Kept across runs.
 */
public final class ErrorRecordManager {

    private static final String PREFS = "web_error_record";
    private static final ErrorRecordManager INSTANCE = new ErrorRecordManager();

    private SharedPreferences prefs;

    private ErrorRecordManager() {
    }

    public static ErrorRecordManager getInstance() {
        return INSTANCE;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static String recordIdOf(String url) {
        return "err_" + Integer.toHexString(url.hashCode());
    }

    /** Records that the page at that url failed (again). */
    public void recordUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        prefs().edit().putString(url, recordIdOf(url)).apply();
    }

    /** The record id of the url when a failure of it was recorded, else null. */
    public String getRecordId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return prefs().getString(url, null);
    }
}
