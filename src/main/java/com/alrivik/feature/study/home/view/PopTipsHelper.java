package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cms.CmsConfig;
import appcontext.AppContextHolder;

/**
 * The pop label offered once over the study tabs' shoot button: its text comes from the CMS, and
 * once the user has seen it (or used the menu) it is not offered again.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class PopTipsHelper {

    public static final PopTipsHelper INSTANCE = new PopTipsHelper();

    private static final String PREFS = "camera_pop_tips";
    private static final String KEY_SHOWN = "study_pop_tips_shown";

    private PopTipsHelper() {
    }

    /** Whether the label should be offered: it has a text and has not been seen yet. */
    public boolean shouldShow() {
        if (TextUtils.isEmpty(getTipText())) {
            return false;
        }
        SharedPreferences prefs = prefs();
        return prefs != null && !prefs.getBoolean(KEY_SHOWN, false);
    }

    /** The label's text; empty when the CMS gives none. */
    @NonNull
    public String getTipText() {
        String text = "";
        return text != null ? text : "";
    }

    /** The label has been seen and is not offered again. */
    public void markShown() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
