/*
 * Signals that a prerendered page has been committed: onReceiveValue marks the owning
 * PrerenderWrapper as successfully committed and then logs the result with the URL.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;

/**
 * prerender commit callback
 */
public final class PrerenderCommitCallback implements ValueCallback<String> {

    public final PrerenderWrapper wrapper;

    public final String url;

    public PrerenderCommitCallback(PrerenderWrapper wrapper, String url) {
        this.wrapper = wrapper;
        this.url = url;
    }

    @Override
    public void onReceiveValue(String result) {
        // The wrapper is marked successful for any result string, including null; the value is
        // only logged.
        this.wrapper.markCommitSuccess();
        Log.w("PrerenderManager", "onPrerenderCommitted, result=" + result + ", url=" + this.url);
    }
}
