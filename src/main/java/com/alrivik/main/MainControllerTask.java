/*
 * Runnable that posts a UI-thread task calling MainController.initWindowIfNotChat with the held
 * controller.
 */
package com.alrivik.main;

import com.ucweb.common.util.thread.ThreadManager;

public final class MainControllerTask implements Runnable {

    public final MainController controller;

    public MainControllerTask(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        MainController controller = this.controller;
        // getClass acts as a null check, so a null controller throws here before anything is
        // posted to the UI thread.
        controller.getClass();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> MainController.initWindowIfNotChat(controller));
    }
}
