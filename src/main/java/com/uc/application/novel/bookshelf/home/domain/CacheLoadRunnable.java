/*
 * Reads the saved bookshelf results from local storage and posts them to the callback as a cache
 * result. This lets the page render before the network batch answers. In the default style it
 * reads the recommendation list; otherwise it reads the feed cached under argument 1; in both
 * cases it reads the slot entry. Each value found is wrapped as an UPDATE StateResult under the
 * same key a network result would use, inside a FlowResult marked successful.
 */
package com.uc.application.novel.bookshelf.home.domain;

import app.operation.FlowResult;

import android.os.HandlerThread;

import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.operation.core.StateResult;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;

import java.util.HashMap;

import feed.BookCircleFeed;

import app.bookshelf3.RecommListKeys;
import app.bookshelf3.SlotKeys;

import app.service.api.LegacyRunnableService;

import operation2.OperationRegistry;

import locator.ServiceLocator;

class CacheLoadRunnable implements Runnable {
    final LoadTask task;
    final LoadTask.LoadCallback callback;
    final HandlerThread thread;
    final TimeoutNetService service;

    CacheLoadRunnable(TimeoutNetService service, LoadTask task, LoadTask.LoadCallback callback, HandlerThread thread) {
        this.service = service;
        this.task = task;
        this.callback = callback;
        this.thread = thread;
    }

    @Override
    public void run() {
        final LoadTask loadTask = task;
        final HashMap hashMap = new HashMap<>();
        if (SyqStyleHelper.isDefaultStyle()) {
            BookShelfRecommendData rv = null;
            if (SyqStyleHelper.isDefaultStyle()) {
                rv = (BookShelfRecommendData) OperationRegistry.INSTANCE.getSerializer().load(RecommListKeys.recommListKey).getSecond();
            }
            // Entries not found are left out of the map, so the FlowResult can be empty and still
            // be marked successful.
            if (rv != null) {
                hashMap.put(RecommListKeys.recommListKey, new StateResult(StateResult.State.UPDATE, rv));
            }
        } else {
            BookCircleFeed feed = TimeoutNetService.getCacheRepository(service).getCachedFeed(1);
            if (feed != null) {
                // The key is the feed request built for argument 1, the same key NetLoadRunnable
                // and notifyCallback use to look up the feed.
                hashMap.put(TimeoutNetService.getCacheRepository(service).buildFeedRequest(1), new StateResult(StateResult.State.UPDATE, feed));
            }
        }
        BookShelfSlotBean slotValue = (BookShelfSlotBean) OperationRegistry.INSTANCE.getSerializer().load(SlotKeys.slotKey).getSecond();
        if (slotValue != null) {
            hashMap.put(SlotKeys.slotKey, new StateResult(StateResult.State.UPDATE, slotValue));
        }
        FlowResult flowResult = new FlowResult(true, hashMap);
        final FlowResult result = flowResult;
        Logger.debug("TimeoutNetService", "load from cache: " + result, true);
        // fromCache is true, so the wrapping callback in TimeoutNetService passes this straight to
        // the delegate without touching the tracker.
        ServiceLocator.get(LegacyRunnableService.class).post(new ResultDeliverRunnable(loadTask, result, callback, true));
        // This HandlerThread is shared with NetLoadRunnable, which also quits it. Whichever
        // runnable finishes first stops its looper once pending messages are handled.
        thread.quitSafely();
    }
}
