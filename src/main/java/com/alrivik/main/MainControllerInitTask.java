/*
 * Runs MainController.initialize for the stored controller synchronously, on whichever thread
 * executes this task.
 */
package com.alrivik.main;

public final class MainControllerInitTask implements Runnable {
    public final MainController controller;

    public MainControllerInitTask(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        MainController.initialize(this.controller);
    }
}
