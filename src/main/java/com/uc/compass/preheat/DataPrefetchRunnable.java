/*
 * Runnable that starts a DataPrefetch pass for a page URL, a resource list and a bundle name; the
 * DataPrefetch constructor does all the work, and run does nothing when the URL is empty or the
 * list is null.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.export.perf.PrefetchResource;

import java.util.List;

// 预取任务
public class DataPrefetchRunnable implements Runnable {
    private final String url;
    private final String bundleName;
    private final List<PrefetchResource> resources;

    public DataPrefetchRunnable(String url, List<PrefetchResource> resources, String bundleName) {
        this.url = url;
        this.bundleName = bundleName;
        this.resources = resources;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (resources == null) {
            return;
        }

        new DataPrefetch(url, resources, bundleName);
    }

    public String getName() {
        return "DataPrefetchRunnable";
    }
}
