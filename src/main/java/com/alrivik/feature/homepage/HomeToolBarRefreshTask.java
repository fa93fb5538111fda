package com.alrivik.feature.homepage;

/**
 * Lets HomeToolBarController.refreshReadingCmsData be passed wherever a Runnable is expected.
 */
public final class HomeToolBarRefreshTask implements Runnable {

    @Override
    public final void run() {
        HomeToolBarController.refreshReadingCmsData();
    }
}
