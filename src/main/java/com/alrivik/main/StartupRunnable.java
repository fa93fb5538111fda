package com.alrivik.main;

import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;

import startup.StartupInfo;
import startup.StartupManager;

public final class StartupRunnable implements Runnable {

    public StartupRunnable() {
    }

    @Override
    public final void run() {
        // Order matters: startup info is set before start(), and the stage is entered last.
        StartupManager startupManager = StartupManager.INSTANCE;
        // Records a startup with no specific type and any intent method.
        startupManager.setStartupInfo(new StartupInfo(StartupType.NONE, IntentMethod.ANY));
        startupManager.start();
        startupManager.enterStage(StartupStage.FREEDOM);
    }
}
