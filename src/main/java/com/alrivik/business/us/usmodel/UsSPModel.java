package com.alrivik.business.us.usmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrivik.util.AppContextProvider;

/**
 * The values the update service gave this install (such as "sn", "dn" and "cp_param"), kept in
 * the app's preferences.
 */
public final class UsSPModel {

    private static final String PREFS = "us_sp_model";
    private static final UsSPModel INSTANCE = new UsSPModel();

    private UsSPModel() {
    }

    public static UsSPModel getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    /** The stored value, or "" when there is none. */
    public String getValue(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null || key == null) {
            return "";
        }
        String value = prefs.getString(key, null);
        return value != null ? value : "";
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String get(String key) {
        return getValue(key);
    }
}
