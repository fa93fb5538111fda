/*
 * Reports bookshelf page metrics as PerformanceMonitor sessions made by SessionFactory, and every
 * report goes through submit, which posts a Runnable to LegacyRunnableService that calls report().
 * Config errors, refresh mode, cache timeouts and feed requests are reported as soon as they
 * happen. The community feed result is a timed session held in a static map keyed by page index.
 * reportCommunityFeedRequest starts it, onFeedResult marks T1 and records status and item kinds,
 * and onPageFinished with fromCache false marks T2, submits it and drops it from the map.
 */
package com.uc.application.novel.bookshelf.home;

import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.StateResult;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSyqHotTopics;

import app.monitor.PerformanceMonitor;

import perf.SessionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import feed.BookCircleFeed;
import feed.PostFeedItem;

import app.service.api.LegacyRunnableService;

import app.config3.ConfigReader;

import locator.ServiceLocator;

public class BookShelfMonitor {
    /**
     * Open "page_shelf_community_feed_result" sessions by page index; a page has at most one,
     * since each new request for that page replaces the previous one.
     */
    private static final Map<Integer, PerformanceMonitor> monitors = new HashMap<>();

    public static void reportFeedConfigError(boolean hasConfig, boolean timeout) {
        // Nothing is reported when a config was found; only its absence is recorded.
        if (!hasConfig) {
            PerformanceMonitor monitor = SessionFactory.create("page_shelf_feed_config_error");
            monitor.addParam("timeout", timeout ? "1" : "0");
            // cache_style is "1" when bookShelfFeedStyle reads below zero, which includes the
            // default -1 returned when the key is absent.
            monitor.addParam("cache_style", ConfigReader.getInt("bookShelfFeedStyle", -1) < 0 ? "1" : "0");
            submit(monitor);
        }
    }

    public static void reportManualRefresh(boolean manually) {
        Logger.d("BookShelfMonitor", "manuallyRefresh= " + manually, true);
        PerformanceMonitor monitor = SessionFactory.create("page_shelf_refresh");
        // "1" marks a manual refresh and "2" any other refresh.
        monitor.addParam("refresh_mode", manually ? "1" : "2");
        submit(monitor);
    }

    public static void reportCommunityFeedRequest(int requestPage) {
        Logger.d("BookShelfMonitor", "pageIndex= " + requestPage, true);
        // Dropping any earlier session for this page first means an unfinished one is discarded
        // without being reported.
        monitors.remove(requestPage);
        PerformanceMonitor request = SessionFactory.create("page_shelf_community_feed_request");
        request.setPageIndex(requestPage);
        submit(request);

        PerformanceMonitor result = SessionFactory.create("page_shelf_community_feed_result");
        result.setPageIndex(requestPage);
        // start() fixes the start time that onPageFinished measures t2_1 from.
        result.start();

        monitors.put(requestPage, result);
    }

    /**
     * Null monitors are ignored, and report() runs inside the posted Runnable rather than directly
     * in the caller.
     */
    private static void submit(PerformanceMonitor monitor) {
        if (monitor != null) {
            ServiceLocator.get(LegacyRunnableService.class).post(new Runnable() {
                @Override
                public void run() {
                    monitor.report();
                }
            });
        }
    }

    public static void onPageFinished(int requestPage, boolean fromCache) {
        Logger.d("BookShelfMonitor", "pageIndex= " + requestPage + ", fromCache= " + fromCache, true);
        PerformanceMonitor monitor = monitors.get(requestPage);
        if (monitor != null) {
            // A cached render only records elapsed milliseconds and leaves the session open, and
            // only the first cached render counts; for example, a start at 1000 and a cached
            // finish at 1350 store t2_1 as "350". A network finish closes the session.
            if (fromCache) {
                if (!monitor.hasParam("t2_1")) {
                    monitor.addParam("t2_1", String.valueOf(System.currentTimeMillis() - monitor.getStartTime()));
                }
            } else {
                monitor.markT2();
                submit(monitor);
                monitors.remove(requestPage);
            }
        }
    }

    /**
     * Only annotates the open session and neither submits nor removes it, so the report waits for
     * onPageFinished with fromCache false.
     */
    public static void onFeedResult(int requestPage, StateResult<BookCircleFeed> result) {
        Logger.d("BookShelfMonitor", "pageIndex= " + requestPage + ", result= " + result, true);
        PerformanceMonitor monitor = monitors.get(requestPage);
        if (monitor != null) {
            monitor.markT1();
            if (result != null) {
                BookCircleFeed data = result.getResult();
                if (data != null) {
                    List<Object> feedItems = data.getItems();
                    if (feedItems != null) {
                        // Item kinds are joined with "_" by position; for example, PostFeedItem,
                        // BookShelfSyqHotTopics and another type give "postFeed_hotTopic_",
                        // because unknown items add no label but still get a separator.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < feedItems.size(); i++) {
                            if (feedItems.get(i) instanceof PostFeedItem) {
                                sb.append("postFeed");
                            } else if (feedItems.get(i) instanceof BookShelfSyqHotTopics) {
                                sb.append("hotTopic");
                            }
                            if (i < feedItems.size() - 1) {
                                sb.append("_");
                            }
                        }
                        monitor.addParam("feedResult", sb.toString());
                    }
                    // 200 is set whenever data is present, even if its item list is null or empty.
                    monitor.setStatusCode(200);
                } else {
                    // When data is null and the state is not INVALID, no status is set at all.
                    if (result.getState() == StateResult.State.INVALID) {
                        OperaException e = result.getCauseBy();
                        if (e != null && e.getHttpResult() != null) {
                            monitor.setResultStatus(e.getHttpResult());
                        } else {
                            monitor.setStatusCode(-1);
                        }
                    }
                }
            } else {
                monitor.setStatusCode(-1);
            }
        }
    }

    public static void reportTimeoutToCache() {
        Logger.d("BookShelfMonitor", "timeoutToCacheSyq.", true);
        // A one-shot event with no parameters, reported straight away.
        PerformanceMonitor monitor = SessionFactory.create("page_shelf_community_feed_cache");
        submit(monitor);
    }
}
