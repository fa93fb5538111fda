/*
 * Completion action of the URL prefetch stream: it gives the callback the list that
 * NonEmptyStringCollector filled, then runs it. That list is the same instance, and it is empty if
 * every load failed or returned empty text.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import rxfunction.Action2;

/**
 * 结果传递
 */
public final class ResultDeliverRunnable implements Action2 {

    public final ThreadManager.RunnableEx callback;
    public final List resultList;

    public ResultDeliverRunnable(ThreadManager.RunnableEx callback, List resultList) {
        this.callback = callback;
        this.resultList = resultList;
    }

    @Override
    public final void run() {
        List wordBorders = resultList;
        ThreadManager.RunnableEx tmpExecutor = callback;
        tmpExecutor.setArg(wordBorders);
        tmpExecutor.run();
    }
}
