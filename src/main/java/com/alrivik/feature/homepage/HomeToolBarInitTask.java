package com.alrivik.feature.homepage;

/**
 * Runnable wrapper so HomeToolBarController.resetHomeState can be posted to a queue.
 */
public final class HomeToolBarInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        HomeToolBarController.resetHomeState();
    }
}
