package com.alrivik.startup;

import com.alrivik.startup.opt.StartupStage;

import startup.StartupManager;

/**
 * Posted by StartupCallback.handleIntent for a camera launch, 3000 ms after it: the other launch
 * kinds enter the FREEDOM stage at once, a camera launch only after the camera had time to open.
 */
public class CameraStartupTask implements Runnable {

    @Override
    public void run() {
        StartupManager.INSTANCE.enterStage(StartupStage.FREEDOM);
    }
}
