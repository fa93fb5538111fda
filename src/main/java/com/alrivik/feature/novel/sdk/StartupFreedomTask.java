/*
 * Runs the FREEDOM startup stage, and NovelSdkLoader schedules it on the UI thread three seconds
 * after the reader opens.
 */
package com.alrivik.feature.novel.sdk;

import com.alrivik.startup.opt.StartupStage;

import scheduler.StartupManager;

public final class StartupFreedomTask implements Runnable {
    public StartupFreedomTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        StartupManager.instance.runStage(StartupStage.FREEDOM);
    }
}
