package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.window.sgi.SgiLogger;

/**
 * Follows one search in the result window: when its page started and finished loading and how
 * many times the user went on from it. stop() writes the summary when the window is left; reset()
 * starts over for a new search.
 */
class CompleteTask {

    private long startTime;
    private long endTime;
    private int navigations;

    void reset() {
        startTime = 0L;
        endTime = 0L;
        navigations = 0;
    }

    void markStart() {
        startTime = System.currentTimeMillis();
        endTime = 0L;
    }

    void markEnd() {
        if (startTime > 0L) {
            endTime = System.currentTimeMillis();
        }
    }

    void onNavigate() {
        navigations++;
    }

    void stop() {
        long loadTime = startTime > 0L && endTime >= startTime ? endTime - startTime : -1L;
        SgiLogger.log("search page done: load=" + loadTime + "ms, navigations=" + navigations);
        reset();
    }
}
