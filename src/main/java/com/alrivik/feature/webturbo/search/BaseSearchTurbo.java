package com.alrivik.feature.webturbo.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads search result pages ahead of time, for queries the user will most likely submit. The
 * handler does the loading; the turbo decides which URLs are loaded and keeps them.
 */
public abstract class BaseSearchTurbo {

    /** Loads a search URL ahead of time. */
    public interface Handler {
        void onPreload(String url);

        void onCancel(String url);
    }

    protected Handler handler;
    protected final List<String> preloadUrls = new ArrayList<>();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The URLs loaded ahead of time, oldest first. */
    public synchronized List<String> getPreloadUrls() {
        return new ArrayList<>(preloadUrls);
    }

    /** Loads the URL ahead of time if the turbo accepts it. */
    public abstract void preload(String url);

    /** Forgets the URLs loaded ahead of time. */
    public synchronized void clear() {
        if (handler != null) {
            for (String url : preloadUrls) {
                handler.onCancel(url);
            }
        }
        preloadUrls.clear();
    }
}
