package com.uc.compass.stat;

import android.os.SystemClock;

import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.preheat.PreheatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The load stats of one web view's main document: what bundle served it, the timings of its
 * phases (ms since the load started), and events the web view reported. A finished load is sent
 * to the stat handler as event "webview" of page "compass".
 */
public class CompassWebViewStats {
    private static final String PAGE = "compass";

    private final Map<String, String> mValues = new LinkedHashMap<>();
    private final Map<String, String> mDebug = new LinkedHashMap<>();
    private String mMainDocUrl;
    private long mStartTime = SystemClock.uptimeMillis();

    public synchronized void record(String key, String value) {
        if (key != null) {
            mValues.put(key, value);
        }
    }

    /** A value kept for debugging only; it is not sent. */
    public synchronized void d(String key, String value) {
        if (key != null) {
            mDebug.put(key, value);
        }
    }

    /** Records under the key the ms since the load started. */
    public synchronized void markDiff(String key) {
        record(key, String.valueOf(SystemClock.uptimeMillis() - mStartTime));
    }

    public synchronized String getMainDocUrl() {
        return mMainDocUrl;
    }

    public synchronized Map<String, String> getValues() {
        return new LinkedHashMap<>(mValues);
    }

    public synchronized void recordManifestAndUrl(Manifest manifest, String url) {
        if (manifest != null) {
            record("bn", manifest.name);
            record("bv", manifest.version);
            record("fb", manifest.isFallback ? "1" : "0");
        }
        if (url != null) {
            record("url", url);
        }
    }

    /** A new main document starts loading: the stats start over. */
    public synchronized void onPageStart(String url) {
        mValues.clear();
        mDebug.clear();
        mMainDocUrl = url;
        mStartTime = SystemClock.uptimeMillis();
        record("url", url);
    }

    /** The main document finished: the finish time is recorded and the stats are sent. */
    public void onPageFinish(String url) {
        HashMap<String, String> values;
        synchronized (this) {
            if (mMainDocUrl == null || (url != null && !url.equals(mMainDocUrl))) {
                return;
            }
            markDiff("fin");
            values = new HashMap<>(mValues);
            mMainDocUrl = null;
        }
        commit("webview", values);
    }

    /** An event of the web view, recorded under "ev<code>" with its value. */
    public void onWebViewEvent(int code, Object value, Map<String, String> values) {
        record("ev" + code, value == null ? "" : String.valueOf(value));
    }

    /** Adds what the page's manifest and preheat did to the stats. */
    public static void addExtraInfo(CompassWebViewStats stats, Manifest manifest, PreheatHandler preheatHandler) {
        if (stats == null) {
            return;
        }
        if (manifest != null) {
            stats.record("bn", manifest.name);
            stats.record("bv", manifest.version);
        }
        stats.record("ph", preheatHandler != null ? "1" : "0");
    }

    /** Sends the result of a JS ahead-of-time compile of the page's scripts. */
    public static void commitJsAotStat(String url, int count, Integer result) {
        HashMap<String, String> values = new HashMap<>();
        if (url != null) {
            values.put("url", url);
        }
        values.put("count", String.valueOf(count));
        values.put("result", String.valueOf(result));
        commit("jsaot", values);
    }

    static void commit(String event, HashMap<String, String> values) {
        IStatHandler handler = ModuleServices.get(IStatHandler.class);
        if (handler != null) {
            handler.commit(PAGE, event, values);
        }
    }
}
