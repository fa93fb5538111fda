package com.alrivik.feature.webwindow.manualadfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The ad-filter rules that the user marked by hand, one JSON rule per host, kept on the device.
 */
public final class AdBlockRuleModel {

    private static final String PREFS_NAME = "manual_adblock_rules";
    private static final AdBlockRuleModel INSTANCE = new AdBlockRuleModel();

    private AdBlockRuleModel() {
    }

    public static AdBlockRuleModel getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps rule (JSON) for host in place of an earlier one; an empty rule removes it. */
    public void saveRule(Context context, String host, String rule) {
        if (context == null || TextUtils.isEmpty(host)) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (TextUtils.isEmpty(rule)) {
            editor.remove(host);
        } else {
            editor.putString(host, rule);
        }
        editor.apply();
    }

    /** The rule kept for host, or null. */
    public String getRule(Context context, String host) {
        if (context == null || TextUtils.isEmpty(host)) {
            return null;
        }
        return prefs(context).getString(host, null);
    }
}
