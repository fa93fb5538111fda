/*
 * Posted to the main thread by preload while a library load is still running, it shows a loading
 * toast and records stat code "1" with zero duration.
 */
package com.alrivik.feature.novel.sdk;

import com.alrivik.ui.toast.ToastManager;

import novelstat.StatTracker;

public final class ShowLoadingToastTask implements Runnable {
    public final String scene;

    public ShowLoadingToastTask(String scene) {
        this.scene = scene;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showToast("功能加载中", 0);
        StatTracker.instance.track(this.scene, "1", 0L);
    }
}
