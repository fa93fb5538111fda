/*
 * Runnable that calls the controller's static triggerBottomUpload when run.
 */
package com.bririlin.clouddrive.homepage.main.window.controller;

public final class ControllerWarmupTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        CDHomePageController.triggerBottomUpload();
    }
}
