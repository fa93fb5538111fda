package app.stats;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The opening stats of the image OCR edit web page, by the id of the page (paper page) it edits:
 * started (with or without a click to answer), the click answered, and finished, when one event is
 * sent with the time it took and forgets the page.
 */
public final class BaseMetaCache {
    private static final Map<String, BaseMetaCache> CACHES = new HashMap<>();

    private final String targetId;
    private long startTime;
    private boolean hasClick;
    private long clickRespondedTime;

    private BaseMetaCache(String targetId) {
        this.targetId = targetId;
    }

    /** The stats of the page with this id, made on first use. */
    public static synchronized BaseMetaCache obtain(String targetId) {
        BaseMetaCache cache = CACHES.get(targetId);
        if (cache == null) {
            cache = new BaseMetaCache(targetId);
            CACHES.put(targetId, cache);
        }
        return cache;
    }

    public synchronized void start(boolean hasClick) {
        this.startTime = SystemClock.uptimeMillis();
        this.hasClick = hasClick;
        this.clickRespondedTime = 0;
    }

    public synchronized void markClickResponded() {
        if (startTime > 0) {
            clickRespondedTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * @param timeout whether the page was given up on
     * @param loaded  whether the page showed its content
     */
    public void finish(boolean timeout, boolean loaded) {
        HashMap<String, String> args = new HashMap<>();
        synchronized (this) {
            if (startTime <= 0) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            args.put("target_id", targetId);
            args.put("cost", String.valueOf(now - startTime));
            args.put("has_click", hasClick ? "1" : "0");
            args.put("click_cost", clickRespondedTime > 0 ? String.valueOf(clickRespondedTime - startTime) : "");
            args.put("timeout", timeout ? "1" : "0");
            args.put("loaded", loaded ? "1" : "0");
            startTime = 0;
        }
        synchronized (BaseMetaCache.class) {
            CACHES.remove(targetId);
        }
        StatAgent.onEvent("imageocr_web_open_stat", args);
    }
}
