/*
 * Runs on the main thread after the dynamic library fails to load and records the failure with the
 * milliseconds elapsed since startLoad began. Only when preload was requested does the user also
 * see a retry toast. The two cases log different stat codes.
 */
package com.alrivik.feature.novel.sdk;

import com.alrivik.ui.toast.ToastManager;

import novelstat.StatTracker;

public final class LoadFailedReporter implements Runnable {
    public final String scene;
    public final long startTime;

    public LoadFailedReporter(String scene, long startTime) {
        this.scene = scene;
        this.startTime = startTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean preloadRequested = NovelSdkLoader.isPreloadRequested();
        StatTracker statTracker = StatTracker.instance;
        String scene = this.scene;
        long startTime = this.startTime;
        if (preloadRequested) {
            ToastManager.getInstance().showToast("加载失败，请重试", 0);
            statTracker.track(scene, "31", System.currentTimeMillis() - startTime);
            return;
        }
        statTracker.track(scene, "30", System.currentTimeMillis() - startTime);
    }
}
