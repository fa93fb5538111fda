/*
 * Stand-in for the video preloader of the Apollo media engine (com.uc.apollo.preload.PreLoader),
 * which no public registry serves. This build has no Apollo engine, so nothing is downloaded ahead:
 * each task that is added ends at once, on the main thread, as not preloaded (result
 * RESULT_UNAVAILABLE, 0 ms, 0 bytes), unless it was removed before; the callers' bookkeeping of
 * their pending keys then runs as it does after a failed preload.
 */
package com.uc.apollo.preload;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PreLoader {

    /** The result a task ends with when no engine can preload it. */
    public static final int RESULT_UNAVAILABLE = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, PreloadListener> TASKS = new ConcurrentHashMap<>();

    private PreLoader() {
    }

    /** Adds the preload of url under key, with the engine options in extra. */
    public static void add(String key, String url, Map<String, String> extra, PreloadListener listener) {
        if (key == null) {
            return;
        }
        if (listener != null) {
            TASKS.put(key, listener);
        }
        MAIN.post(() -> {
            PreloadListener pending = TASKS.remove(key);
            if (pending != null) {
                HashMap<String, String> info = new HashMap<>();
                info.put("url", url);
                pending.onInfo(key, RESULT_UNAVAILABLE, 0, 0L, "no preload engine", info);
            }
        });
    }

    /** Cancels the task of key; its listener hears nothing more. */
    public static void remove(String key) {
        if (key != null) {
            TASKS.remove(key);
        }
    }
}
