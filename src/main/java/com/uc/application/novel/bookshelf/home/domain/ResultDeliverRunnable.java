/*
 * Runs on whatever thread executes the post and hands a load result to the callback, tagged with
 * whether it came from cache. Null results are logged and never delivered.
 */
package com.uc.application.novel.bookshelf.home.domain;

import com.norveza.platform.framework.util.Logger;

class ResultDeliverRunnable implements Runnable {
    final Object result;
    final LoadTask.LoadCallback callback;
    final boolean fromCache;

    ResultDeliverRunnable(LoadTask task, Object result, LoadTask.LoadCallback callback, boolean fromCache) {
        this.result = result;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        Object value = result;
        Logger.debug("TimeoutNetService", "callback: " + value, true);
        if (value != null) {
            callback.deliver(value, fromCache);
        }
    }
}
