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

        /** Shows the page loaded ahead for the URL; false when there is none to show. */
        boolean onCommit(String url);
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

    /**
     * The search page opens (from the page at url; fromSearchQuery when it opens on the input
     * history): the pages loaded ahead for an earlier visit are dropped.
     */
    public void prepare(String url, boolean fromSearchQuery) {
        clear();
    }

    /** Whether a page loaded ahead of time is waiting to be shown. */
    public synchronized boolean hasPrerender() {
        return !preloadUrls.isEmpty();
    }

    /** Drops every page loaded ahead of time. */
    public void cancel() {
        clear();
    }

    /**
     * Shows the page loaded ahead for the URL instead of loading it anew (type is the caller's
     * load type). False when none was loaded for it or the handler could not show it.
     */
    public boolean tryReuse(String url, int type) {
        return commit(url);
    }

    /**
     * Serves the search for text with the page loaded ahead for it, when allowPreloaded permits.
     * False when the search must be started as usual.
     */
    public boolean tryHandleSearch(String text, int source, boolean allowPreloaded) {
        return allowPreloaded && commit(text);
    }

    private boolean commit(String url) {
        Handler h = handler;
        synchronized (this) {
            if (url == null || h == null || !preloadUrls.contains(url)) {
                return false;
            }
        }
        if (!h.onCommit(url)) {
            return false;
        }
        // The page is shown now, so it is no longer waiting.
        synchronized (this) {
            preloadUrls.remove(url);
        }
        return true;
    }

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
