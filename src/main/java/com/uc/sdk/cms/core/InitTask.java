package com.uc.sdk.cms.core;

import com.uc.sdk.cms.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Run on the CMS executor right after the start is done: it runs the work that was queued while
 * the start was going on, in the order it was queued, and then the init callback. A failing task
 * is logged and does not stop the others.
 */
class InitTask implements Runnable {

    private final CMSDataManager manager;
    private final Runnable callback;

    InitTask(CMSDataManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<Runnable> tasks;
        synchronized (manager) {
            tasks = manager.pendingTasks != null ? new ArrayList<>(manager.pendingTasks) : new ArrayList<Runnable>();
            manager.pendingTasks = null;
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (Throwable e) {
                Logger.e("cms pending task fail", e);
            }
        }
        if (callback != null) {
            callback.run();
        }
    }
}
