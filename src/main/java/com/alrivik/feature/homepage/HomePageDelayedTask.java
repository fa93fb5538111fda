package com.alrivik.feature.homepage;

/**
 * When run, calls openChatAndReset on the controller captured at construction.
 */
public final class HomePageDelayedTask implements Runnable {

    public final HomeSearchController owner;

    public HomePageDelayedTask(HomeSearchController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HomeSearchController.openChatAndReset(owner);
    }
}
