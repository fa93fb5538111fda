/*
 * Runnable that holds a MainController and passes it to the static
 * MainController.notifyStartupCallback on whatever thread runs it.
 */
package com.alrivik.main;

public final class MainControllerRunnable implements Runnable {

    public final MainController controller;

    public MainControllerRunnable(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        MainController.notifyStartupCallback(this.controller);
    }
}
