/*
 * A Runnable wrapper for startup. On the shared StartupManager it sets startup info of type NONE
 * with intent method ANY, starts the manager, and then enters the FREEDOM stage, in that order.
 */
package com.alrivik.main;

import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;

import startup.StartupInfo;
import startup.StartupManager;

public final class StartupTask implements Runnable {
    @Override
    public final void run() {
        StartupManager startupManager = StartupManager.INSTANCE;
        startupManager.setStartupInfo(new StartupInfo(StartupType.NONE, IntentMethod.ANY));
        startupManager.start();
        startupManager.enterStage(StartupStage.FREEDOM);
    }
}
