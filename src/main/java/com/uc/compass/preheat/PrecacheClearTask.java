/*
 * Clears the precached resources for a set of URLs on whatever thread runs it, logging the set at
 * warning level first.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.Log;
import com.uc.webview.export.extension.StorageUtils;

import java.util.Set;

/**
 * precache clear task
 */
public final class PrecacheClearTask implements Runnable {

    public final Set<String> urls;

    public PrecacheClearTask(Set<String> urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        // The set is copied when run executes, so the URLs cleared are those present at that
        // moment; an empty set yields an empty array.
        String[] array = this.urls.toArray(new String[0]);

        Log.w(PrecacheResourceCache.TAG, "clearPrecacheResources, urls=" + this.urls);
        StorageUtils.clearPrecacheResources(array);
    }
}
