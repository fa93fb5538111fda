package com.alrivik.feature.homepage;

/**
 * Lets HomeToolBarController.updateToolBar be passed wherever a Runnable is expected.
 */
public final class HomeToolBarUpdateTask implements Runnable {

    @Override
    public final void run() {
        HomeToolBarController.updateToolBar();
    }
}
