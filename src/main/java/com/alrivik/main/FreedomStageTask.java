/*
 * Moves the shared StartupManager into StartupStage.FREEDOM each time it is run.
 */
package com.alrivik.main;

import com.alrivik.startup.opt.StartupStage;

import scheduler.StartupManager;

public final class FreedomStageTask implements Runnable {
    @Override
    public final void run() {
        StartupManager.INSTANCE.enterStage(StartupStage.FREEDOM);
    }
}
