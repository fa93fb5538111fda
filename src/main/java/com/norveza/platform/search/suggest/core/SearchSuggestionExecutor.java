/*
 * Runs suggestion requests on one shared, static thread pool whose small queue drops the oldest
 * waiting request when full.
 */
package com.norveza.platform.search.suggest.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import suggestmodel.SuggestRequest;

import template.search.SuggestLoader;

/**
 * 搜索联想词线程池
 */
public class SearchSuggestionExecutor {
    private static final Executor executor;

    static {
        // 获取CPU核心数
        int coreNum = Runtime.getRuntime().availableProcessors();
        ThreadFactory threadFactory = new ThreadFactory() {
            // Threads are named "QueryTask #1", "QueryTask #2" and so on over the pool's life.
            private final AtomicInteger threadCount = new AtomicInteger(1);

            // 指定线程名称
            @SuppressWarnings("NullableProblems")
            public Thread newThread(Runnable r) {
                String threadName = "QueryTask #" + threadCount.getAndIncrement();
                return new Thread(r, threadName);
            }
        };

        // 使用LinkedBlockingQueue任务队列，设置容量
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(2);
        // Sizes scale with CPU count: with 4 processors the pool keeps 5 core threads, queues 2
        // tasks beyond them, and only then grows to 9 threads; a submission arriving with 9
        // running and 2 queued evicts the oldest queued task, so newer queries win. Threads above
        // the core count exit after 1 second idle.
        executor = new ThreadPoolExecutor(
                // 核心线程数
                coreNum + 1,
                // 最大线程数
                coreNum * 2 + 1,
                // 空闲线程存活时间
                1L,
                TimeUnit.SECONDS,
                queue,
                threadFactory,
                // 拒绝策略
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Wraps request and loader in a SearchSuggestionRunnable; no result is returned here.
     */
    public static <T> void execute(SuggestRequest<T> request, SuggestLoader<T> callback) {
        ((ThreadPoolExecutor) executor).execute(new SearchSuggestionRunnable<>(request, callback));
    }
}
