/*
 * Lets a Runnable be passed where a BooleanCallback is required; the task runs synchronously on
 * whichever thread calls onResult.
 */
package com.alrivik.feature.deeplink.handler;

import callback.BooleanCallback;

/**
 * 回调适配器，收到结果时直接执行任务，忽略结果参数。
 */
public final class RunnableCallbackAdapter implements BooleanCallback {

    public final Runnable task;

    public RunnableCallbackAdapter(Runnable task) {
        this.task = task;
    }

    /**
     * 直接调用任务的 run 方法。
     */
    @Override
    public final void onResult(boolean success) {
        task.run();
    }
}
