package com.alrivik.office;

/**
 * Calls navigateToHomeApp on the holder's handler when run.
 */
public final class HomeAppNavigateRunnable implements Runnable {

    public final HomeNavigationCallback holder;

    public HomeAppNavigateRunnable(HomeNavigationCallback callback) {
        holder = callback;
    }

    @Override
    public final void run() {
        holder.handler.navigateToHomeApp();
    }
}
