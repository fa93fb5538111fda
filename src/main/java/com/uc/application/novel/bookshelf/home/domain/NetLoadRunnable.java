/*
 * Builds the bookshelf network batch, runs it, reports it to the tracker and monitor, and posts
 * the result for delivery with fromCache false. The batch always holds the slot request. Depending
 * on SyqStyleHelper, it adds either the recommendation list request or the feed request for
 * argument 1. It then clears the shared handler and quits the HandlerThread it shares with
 * CacheLoadRunnable.
 */
package com.uc.application.novel.bookshelf.home.domain;

import app.operation.FlowResult;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;
import com.uc.application.novel.bookshelf.home.BookShelfMonitor;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;

import java.util.ArrayList;

import feed.BookCircleFeed;

import app.bookshelf3.RecommListKeys;
import app.bookshelf3.SlotKeys;

import app.service.api.LegacyRunnableService;

import operation2.OperationRegistry;

import stat.LoadTracker;

import locator.ServiceLocator;

class NetLoadRunnable implements Runnable {
    final LoadTask task;
    final LoadTask.LoadCallback callback;
    final Handler handler;
    final HandlerThread thread;
    final TimeoutNetService service;
    final LoadTracker tracker;

    NetLoadRunnable(TimeoutNetService service, LoadTracker tracker, LoadTask task, LoadTask.LoadCallback callback, Handler handler, HandlerThread thread) {
        this.service = service;
        this.tracker = tracker;
        this.task = task;
        this.callback = callback;
        this.handler = handler;
        this.thread = thread;
    }

    @Override
    public void run() {
        // 创建请求
        final LoadTask loadTask = task;
        final ArrayList requests = new ArrayList<>();
        Request<BookShelfSlotBean> slotRequest = new Request<>(SlotKeys.slotKey, false);
        requests.add(slotRequest);
        if (SyqStyleHelper.isDefaultStyle()) {
            Request<BookShelfRecommendData> recommendRequest = new Request<>(RecommListKeys.recommListKey, false);
            String tagValue = null;
            if (!TextUtils.isEmpty(tagValue)) {
                recommendRequest.putParam("tags", tagValue);
            }
            requests.add(recommendRequest);
        } else {
            // The outgoing feed request is reported to the monitor before the request object is
            // created.
            BookShelfMonitor.reportCommunityFeedRequest(1);
            Request<BookCircleFeed> feedRequest = TimeoutNetService.getCacheRepository(service).createRequest(1);
            requests.add(feedRequest);
        }

        // 执行请求
        FlowResult result = (FlowResult) OperationRegistry.INSTANCE.createBatchWorkFlow(requests).execute();
        // Only non-default styles report the feed outcome to the monitor. A null result skips this
        // but still goes through notifyCallback and the delivery post.
        if (!SyqStyleHelper.isDefaultStyle() && result != null) {
            StateResult<BookCircleFeed> feedResult = result.getResult(TimeoutNetService.getCacheRepository(service).buildFeedRequest(1));
            BookShelfMonitor.onFeedResult(1, feedResult);
        }
        // With beforeDelivery true this records tracker.onNetLoaded now. The later delivery
        // through the wrapping callback records onNetDelivered and finishes the tracker.
        TimeoutNetService.notifyCallback(service, tracker, result, true);
        Logger.debug("TimeoutNetService", "load from net: " + result, true);
        // ResultDeliverRunnable drops a null result, so in that case the callback and the
        // tracker's delivered and finish steps are not reached.
        ServiceLocator.get(LegacyRunnableService.class).post(new ResultDeliverRunnable(loadTask, result, callback, false));
        // Passing null clears every pending callback and message on this handler before the thread
        // is asked to quit.
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
