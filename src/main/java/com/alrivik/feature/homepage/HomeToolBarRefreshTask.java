package com.alrivik.feature.homepage;

/**
 * Lets HomeToolBarController.refreshToolBar be passed wherever a Runnable is expected.
 */
public final class HomeToolBarRefreshTask implements Runnable {

    @Override
    public final void run() {
        HomeToolBarController.refreshToolBar();
    }
}
