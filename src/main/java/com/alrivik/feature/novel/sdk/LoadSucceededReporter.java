/*
 * Runs on the main thread after the dynamic library loads. It records a success stat whose code
 * depends on whether preload was requested, then registers framework services and starts SDK
 * initialization for the captured window. Last, it marks the SDK as loaded.
 */
package com.alrivik.feature.novel.sdk;

import java.lang.ref.WeakReference;

import novelstat.StatTracker;

public final class LoadSucceededReporter implements Runnable {
    public final String scene;
    public final long startTime;
    public final WeakReference windowRef;

    public LoadSucceededReporter(String scene, long startTime, WeakReference windowRef) {
        this.scene = scene;
        this.startTime = startTime;
        this.windowRef = windowRef;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String scene = this.scene;
        long startTime = this.startTime;
        WeakReference windowRef = this.windowRef;
        boolean preloadRequested = NovelSdkLoader.isPreloadRequested();
        StatTracker statTracker = StatTracker.instance;
        if (preloadRequested) {
            statTracker.track(scene, "21", System.currentTimeMillis() - startTime);
        } else {
            statTracker.track(scene, "20", System.currentTimeMillis() - startTime);
        }
        NovelSdkLoader.dispatchReady();
        NovelSdkLoader.init(windowRef);
        // In async mode init may only have queued the engine setup, so loaded can become true
        // before initialization has finished.
        NovelSdkLoader.loaded = true;
    }
}
