/*
 * Runs suggestion requests on one shared pool built when the class loads; submit wraps each
 * request and its requester in a NewSearchSuggestionRunnable.
 */
package com.uc.application.novel.search.revision.suggest.core;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.search.template.SuggestRequester;
import search.suggest3.SearchSuggestRequest;

public class SuggestionExecutor {
    private static final Executor executor;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // With N processors, the pool keeps N+1 core threads, grows to 2N+1, and idle extra
        // threads end after one second; with 4 processors, that is 5 core and 9 max. The queue
        // holds only two waiting tasks, and extra threads start only once it is full. With the
        // pool at max and the queue full, DiscardOldestPolicy drops the oldest queued request.
        executor = new ThreadPoolExecutor(availableProcessors + 1, availableProcessors * 2 + 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(2), new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Thread names carry a counter starting at 1, e.g. QueryTask #1.
                StringBuilder sb = new StringBuilder("QueryTask #");
                sb.append(this.counter.getAndIncrement());
                return new Thread(runnable, sb.toString());
            }
        }, new ThreadPoolExecutor.DiscardOldestPolicy() {
        });
    }

    public static <T> void submit(SearchSuggestRequest<T> searchSuggestRequest, SuggestRequester<T> suggestRequester) {
        executor.execute(new NewSearchSuggestionRunnable<>(searchSuggestRequest, suggestRequester));
    }
}
