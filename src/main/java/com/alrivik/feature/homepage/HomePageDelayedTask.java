/*
 * Runnable that, when run, calls HomepageController2.openChatAfterSlide with the controller given
 * at construction.
 */
package com.alrivik.feature.homepage;

public final class HomePageDelayedTask implements Runnable {

    public final HomepageController2 owner;

    public HomePageDelayedTask(HomepageController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HomepageController2.openChatAfterSlide(owner);
    }
}
