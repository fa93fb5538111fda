/*
 * Runnable that moves StartupManager.INSTANCE into the FREEDOM startup stage each time it runs,
 * and does nothing else.
 */
package com.alrivik.main;

import com.alrivik.startup.opt.StartupStage;

import startup.StartupManager;

public final class FreedomStageRunnable implements Runnable {

    public FreedomStageRunnable() {
    }

    @Override
    public final void run() {
        StartupManager.INSTANCE.enterStage(StartupStage.FREEDOM);
    }
}
