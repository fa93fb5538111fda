package com.alrivik.feature.study.home;

/**
 * Lets HomeCameraTabLayer.postChangeTabEffect be passed wherever a Runnable is expected.
 */
public final class HomeRefreshRunnable implements Runnable {

    @Override
    public final void run() {
        HomeCameraTabLayer.postChangeTabEffect();
    }
}
