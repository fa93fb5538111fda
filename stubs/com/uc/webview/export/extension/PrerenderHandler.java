/*
 * Stand-in for the web engine SDK's PrerenderHandler (com.uc.webview.export.extension), which no
 * public registry serves. It keeps the pages queued for prerendering; without an engine that can
 * render off screen, committing a page reports it as not prerendered, so callers load it as usual.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebResourceError;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrerenderHandler {
    /** Told when a prerendered page is committed into the view, or fails. */
    public static abstract class PrerenderClient {
        public void onCommit(String url) {
        }

        public void onError(String url, WebResourceError error) {
        }

        /** The engine started to prerender the page. */
        public void onStart(String url) {
        }

        /** The prerendered page finished loading with this HTTP status. */
        public void onReady(String url, int httpStatusCode) {
        }

        /** Whether a resource of the prerendered page is to be blocked; nothing is by default. */
        public boolean shouldBlock(String url, android.os.Bundle extra) {
            return false;
        }
    }

    private final Map<String, Map<String, String>> mPending = new LinkedHashMap<>();
    private PrerenderClient mClient;

    public void setPrerenderClient(PrerenderClient client) {
        mClient = client;
    }

    public PrerenderClient getPrerenderClient() {
        return mClient;
    }

    public synchronized void addPrerender(String url, String referrer, Map<String, String> headers, int priority, int flag) {
        if (url == null) {
            return;
        }
        mPending.put(url, headers);
    }

    public synchronized boolean hasPrerender(String url) {
        return url != null && mPending.containsKey(url);
    }

    public synchronized void cancelPrerender(String url) {
        mPending.remove(url);
    }

    /**
     * Takes the page out of the queue. The host engine renders nothing ahead, so there is no page
     * to swap in and false is returned.
     */
    public synchronized boolean commitPrerender(String url) {
        mPending.remove(url);
        return false;
    }
}
