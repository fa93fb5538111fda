package preload;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import clouddrive.preload.VideoPreloader;

/**
 * Preloads the videos that web pages announce (through the player plugin or the web JS API), so
 * playback starts at once: each preload belongs to the page (web view) that asked for it, and is
 * cancelled when the page withdraws it, when its window goes away, or all at once. The bytes are
 * fetched by the player's preloader; preloading follows the content preload switch.
 */
public final class VideoPreloadManager {

    /** The preloader's source number for a preload a web page asked for. */
    private static final int PRELOAD_FROM_WEB = 3;

    private static final VideoPreloadManager INSTANCE = new VideoPreloadManager();

    /** The cache keys of the running preloads of each page, by the id the page was given under. */
    private final Map<Integer, Set<String>> preloadsByOwner = new HashMap<>();

    private VideoPreloadManager() {
    }

    public static VideoPreloadManager getInstance() {
        return INSTANCE;
    }

    /** Whether videos are preloaded at all. */
    public boolean isEnabled() {
        PreloadManager manager = PreloadManager.getInstance();
        manager.init();
        return manager.isPreloadEnabled();
    }

    /**
     * Preloads {@code url} for page {@code ownerId}, cached under {@code cacheKey} (the url when
     * empty), requested with {@code headers}; {@code from} names who asked.
     */
    public void startPreload(int ownerId, String url, String cacheKey, String title, String pageUrl,
                             String referer, Map<String, String> headers, String from) {
        if (TextUtils.isEmpty(url) || !isEnabled()) {
            return;
        }
        String key = TextUtils.isEmpty(cacheKey) ? url : cacheKey;
        Map<String, String> requestHeaders = headers != null ? new HashMap<>(headers) : new HashMap<>();
        if (!TextUtils.isEmpty(referer) && !requestHeaders.containsKey("Referer")) {
            requestHeaders.put("Referer", referer);
        }
        VideoPreloader.preloadUrl(key, key, url, requestHeaders, null, PRELOAD_FROM_WEB, null, from, null);
        synchronized (preloadsByOwner) {
            Set<String> keys = preloadsByOwner.get(ownerId);
            if (keys == null) {
                keys = new HashSet<>();
                preloadsByOwner.put(ownerId, keys);
            }
            keys.add(key);
        }
    }

    /** The same as {@link #startPreload}. */
    public void addPreload(int ownerId, String url, String cacheKey, String title, String pageUrl,
                           String referer, Map<String, String> headers, String from) {
        startPreload(ownerId, url, cacheKey, title, pageUrl, referer, headers, from);
    }

    /** Cancels page {@code ownerId}'s preload of {@code url} (its cache key). */
    public void cancelPreload(int ownerId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean known;
        synchronized (preloadsByOwner) {
            Set<String> keys = preloadsByOwner.get(ownerId);
            known = keys != null && keys.remove(url);
            if (keys != null && keys.isEmpty()) {
                preloadsByOwner.remove(ownerId);
            }
        }
        if (known) {
            VideoPreloader.cancelPreload(url);
        }
    }

    /** The same as {@link #cancelPreload}. */
    public void removePreload(int ownerId, String url) {
        cancelPreload(ownerId, url);
    }

    /** The window of a page went away: its preloads are cancelled. */
    public void onWindowRemoved(WebWindow window) {
        if (window == null) {
            return;
        }
        cancelOwner(window.getWebViewId());
    }

    /** Cancels every preload pages asked for. */
    public void cancelAll() {
        List<String> keys = new ArrayList<>();
        synchronized (preloadsByOwner) {
            for (Set<String> ownerKeys : preloadsByOwner.values()) {
                keys.addAll(ownerKeys);
            }
            preloadsByOwner.clear();
        }
        for (String key : keys) {
            VideoPreloader.cancelPreload(key);
        }
    }

    /** Forgets the preloads without cancelling them (they end on their own). */
    public void clear() {
        synchronized (preloadsByOwner) {
            preloadsByOwner.clear();
        }
    }

    private void cancelOwner(int ownerId) {
        Set<String> keys;
        synchronized (preloadsByOwner) {
            keys = preloadsByOwner.remove(ownerId);
        }
        if (keys != null) {
            for (String key : keys) {
                VideoPreloader.cancelPreload(key);
            }
        }
    }
}
