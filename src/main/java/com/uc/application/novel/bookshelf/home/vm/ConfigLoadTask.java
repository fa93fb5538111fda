/*
 * Runnable holding a config load's success and timeout flags. When run, it logs them and starts
 * the view model's network load through loadNetService, which, unlike runMonitor, has no once-only
 * guard.
 */
package com.uc.application.novel.bookshelf.home.vm;

import com.norveza.platform.framework.util.Logger;

public final class ConfigLoadTask implements Runnable {

    public final BookShelfViewModel listener;
    public final boolean success;
    public final boolean timeout;

    public ConfigLoadTask(BookShelfViewModel listener, boolean success, boolean timeout) {
        this.listener = listener;
        this.success = success;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        Logger.info("BookShelfTracer", "tryLoadConfig, isSuccess = " + success + ", isTimeout = " + timeout);
        BookShelfViewModel.loadNetService(listener);
    }
}
