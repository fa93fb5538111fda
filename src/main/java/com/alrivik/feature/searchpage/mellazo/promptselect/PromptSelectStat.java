package com.alrivik.feature.searchpage.mellazo.promptselect;

import android.util.Log;

import java.util.Map;

/**
 * Statistics of the prompt select panel on the search page. The tree names no stat event for it, so the entry is
 * written to the log only.
 */
public final class PromptSelectStat {

    public static final PromptSelectStat INSTANCE = new PromptSelectStat();

    private static final String TAG = "PromptSelectStat";

    private PromptSelectStat() {
    }

    /** The search page was entered; params tell where from ("fp_from" and the jump's own stat info). */
    public void statEnter(Map<String, String> params) {
        Log.d(TAG, "enter " + params);
    }
}
