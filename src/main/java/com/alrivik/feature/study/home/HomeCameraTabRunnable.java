/*
 * Runnable that only calls HomeCameraTabLayer.runDeferredTask when run.
 */
package com.alrivik.feature.study.home;

public final class HomeCameraTabRunnable implements Runnable {

    @Override
    public final void run() {
        HomeCameraTabLayer.runDeferredTask();
    }
}
