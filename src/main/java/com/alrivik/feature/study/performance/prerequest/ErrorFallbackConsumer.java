/*
 * Error handler for the URL prefetch stream: for any throwable it sets the callback argument to
 * null and runs the callback. The caller therefore sees the same null result as a skipped
 * prefetch.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.ucweb.common.util.thread.ThreadManager;

import functional.Consumer2;

/**
 * 发生 error 时回调空结果
 */
public final class ErrorFallbackConsumer implements Consumer2 {
    public final ThreadManager.RunnableEx callback;

    public ErrorFallbackConsumer(ThreadManager.RunnableEx callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object throwable) {
        Throwable th = (Throwable) throwable;
        ThreadManager.RunnableEx tmpExecutor = callback;
        tmpExecutor.setArg(null);
        tmpExecutor.run();
    }
}
