package com.alrivik.webcore;

import java.util.ArrayList;
import java.util.List;

import taskcost.TaskCostReporter;

/**
 * The web core load requests made before the core was ready (WebCoreManager.loadCoreWithOptions).
 * They wait here until the manager reports the core loaded (state 4) or failed (state 8), and each
 * is then told the outcome once, in the order the requests came.
 */
public class ClickThrottle {

    private static final class Request {
        final MarkdownConfig config;
        final boolean showLoading;

        Request(MarkdownConfig config, boolean showLoading) {
            this.config = config;
            this.showLoading = showLoading;
        }
    }

    private final List<Request> pending = new ArrayList<>();

    /**
     * Queues a request; a null config is queued too and is skipped when released. showTips is
     * taken for the caller's signature; the queue itself shows nothing.
     */
    public synchronized void add(MarkdownConfig config, boolean showLoading, boolean showTips) {
        pending.add(new Request(config, showLoading));
    }

    /**
     * Releases the queued requests on state 4 (loaded: success, with its cost reported like a
     * direct call) or 8 (failed: the exception callback). Other states keep them queued.
     */
    public void notifyState(int state) {
        if (state != 4 && state != 8) {
            return;
        }
        List<Request> requests;
        synchronized (this) {
            requests = new ArrayList<>(pending);
            pending.clear();
        }
        for (Request request : requests) {
            if (request.config == null) {
                continue;
            }
            if (state == 4) {
                long startTime = System.currentTimeMillis();
                request.config.onWebCoreLoadSuccess();
                TaskCostReporter.INSTANCE.report(request.config, startTime, request.showLoading);
            } else {
                request.config.onWebCoreLoadException();
            }
        }
    }
}
