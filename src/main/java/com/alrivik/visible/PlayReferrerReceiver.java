package com.alrivik.visible;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Receives the store's install referrer broadcast and keeps the first referrer it gets, so the
 * app can tell later where it was installed from.
 */
public class PlayReferrerReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String PREFS = "install_referrer";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_TIME = "received_time";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra(KEY_REFERRER);
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_REFERRER)) {
            prefs.edit().putString(KEY_REFERRER, referrer).putLong(KEY_TIME, System.currentTimeMillis()).apply();
        }
    }

    /** The referrer kept from the install, or null. */
    public static String getReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
    }
}
