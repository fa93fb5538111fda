package com.alrivik.main;

import com.alrivik.startup.opt.StartupStage;

import scheduler.StartupManager;

/**
 * Posted 25 s after the licence is accepted: by then the start is taken as over, so the start
 * moves to its last stage and the work held back for it is released. A start that already reached
 * that stage is left as it is (stages only move forward).
 */
public final class DeferredInitRunnable implements Runnable {

    @Override
    public final void run() {
        StartupManager.instance.enterStage(StartupStage.FREEDOM);
    }
}
