package com.alrivik.feature.study.home;

/**
 * Lets HomeCameraTabLayer.refreshHome be passed wherever a Runnable is expected.
 */
public final class HomeRefreshRunnable implements Runnable {

    @Override
    public final void run() {
        HomeCameraTabLayer.refreshHome();
    }
}
