/*
 * Runs one reply page fetch for a load state and posts the result back through the same task
 * service for delivery.
 */
package com.norveza.platform.community.quark.post.skeleton;

import com.norveza.controller.network.data.HttpResult;

import app.service.api.LegacyRunnableService;
import app.service.api.LegacyToastService;
import locator.ServiceLocator;

/**
 * 评论网络请求
 */
public final class SkeletonLoadRunnable implements Runnable {
    public final ReplyLoader owner;
    public final ReplyLoader.LoadState2 loadInfo;
    public final boolean refresh;
    public final LegacyRunnableService taskQueue;

    public SkeletonLoadRunnable(ReplyLoader owner, ReplyLoader.LoadState2 loadInfo, boolean refresh, LegacyRunnableService taskQueue) {
        this.owner = owner;
        this.loadInfo = loadInfo;
        this.refresh = refresh;
        this.taskQueue = taskQueue;
    }

    @Override
    public final void run() {
        ReplyLoader owner = this.owner;
        owner.getClass();
        boolean networkConnected = ServiceLocator.getService(LegacyToastService.class).isNetworkConnected();
        ReplyLoader.LoadState2 info = loadInfo;
        boolean isRefresh = refresh;
        // With no network, no fetch is made and a null result is delivered; deliverResult treats
        // that as an empty success when there are no replies yet and as a failure otherwise.
        HttpResult result = networkConnected ? owner.fetchPage(info.index, info.nextItemIndex, isRefresh) : null;
        // The lambda captures the loader, the result, the shared state and the refresh flag as
        // they are at this point; deliverResult later updates that same state.
        Runnable runnable = () -> ReplyLoader.deliverResult(owner, result, info, isRefresh);
        // Delivery is posted rather than called directly, so the listeners run from the service's
        // post queue.
        taskQueue.post(runnable);
    }
}
