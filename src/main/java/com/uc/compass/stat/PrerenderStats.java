package com.uc.compass.stat;

import android.os.SystemClock;

import com.uc.webview.export.WebResourceError;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stats of one prerender: when it was ready and committed, whether the commit (and its event)
 * succeeded, and any error. Sent as event "prerender" of the "cmpprerender" group.
 */
public class PrerenderStats {
    private static final String GROUP = "cmpprerender";

    private final Map<String, String> mValues = new LinkedHashMap<>();
    private final ArrayDeque<Map<String, String>> mStash = new ArrayDeque<>();
    private final long mStartTime = SystemClock.uptimeMillis();
    private boolean mCommitted;

    /** The stat group these stats are sent under. */
    public static String getGroup() {
        return GROUP;
    }

    public synchronized void record(String key, int value) {
        mValues.put(key, String.valueOf(value));
    }

    public synchronized void recordUrl(String url) {
        mValues.put("url", url);
    }

    public synchronized void recordPrerenderReady() {
        mValues.put("ready", String.valueOf(SystemClock.uptimeMillis() - mStartTime));
    }

    public synchronized void recordPrerenderCommit() {
        mValues.put("commit", String.valueOf(SystemClock.uptimeMillis() - mStartTime));
    }

    public synchronized void markPrerenderCommitSuccess() {
        mValues.put("cs", "1");
    }

    public synchronized void markPrerenderCommitEventSuccess() {
        mValues.put("ces", "1");
    }

    /** Keeps the values gathered so far aside (for a prerender that is reused). */
    public synchronized void stash() {
        mStash.push(new LinkedHashMap<>(mValues));
    }

    /** Sends the values kept aside, if any. */
    public void popStash() {
        Map<String, String> stashed;
        synchronized (this) {
            stashed = mStash.isEmpty() ? null : mStash.pop();
        }
        if (stashed != null) {
            CompassWebViewStats.commit("prerender", new HashMap<>(stashed));
        }
    }

    public void commitError(WebResourceError error) {
        synchronized (this) {
            mValues.put("err", error == null ? "unknown" : String.valueOf(error.getErrorCode()));
        }
        commit();
    }

    /** Sends the stats once. */
    public void commit() {
        HashMap<String, String> values;
        synchronized (this) {
            if (mCommitted) {
                return;
            }
            mCommitted = true;
            values = new HashMap<>(mValues);
        }
        CompassWebViewStats.commit("prerender", values);
    }
}
