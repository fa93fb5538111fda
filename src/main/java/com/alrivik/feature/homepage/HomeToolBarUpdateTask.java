package com.alrivik.feature.homepage;

/**
 * Lets HomeToolBarController.stopHomeState be passed wherever a Runnable is expected.
 */
public final class HomeToolBarUpdateTask implements Runnable {

    @Override
    public final void run() {
        HomeToolBarController.stopHomeState();
    }
}
