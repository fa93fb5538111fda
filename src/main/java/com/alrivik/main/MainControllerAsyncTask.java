/*
 * When run on any thread, posts MainController.initWindowIfNotChat for the captured controller to
 * the UI thread, so the window work happens there and not on the caller's thread.
 */
package com.alrivik.main;

import com.ucweb.common.util.thread.ThreadManager;

public final class MainControllerAsyncTask implements Runnable {
    public final MainController controller;

    public MainControllerAsyncTask(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        MainController mainController = this.controller;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> MainController.initWindowIfNotChat(mainController));
    }
}
