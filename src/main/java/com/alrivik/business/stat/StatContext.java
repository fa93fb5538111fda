package com.alrivik.business.stat;

import app.camera.contract.PageInfo;

import com.alrivik.util.AppContextProvider;

import java.util.Map;

/**
 * Statistics set-up and state for callers that only need the basics.
 */
public final class StatContext {

    private StatContext() {
    }

    /** Starts statistics if nothing has yet. */
    public static void ensureInitialized() {
        if (!StatAgent.isInitialized()) {
            StatAgent.init(AppContextProvider.getContext(), false);
        }
    }

    public static void prepare() {
        ensureInitialized();
    }

    public static PageInfo getCurrentPage() {
        return PageTracker.getCurrentPage();
    }

    /** Adds arguments that every later event carries. */
    public static void putParams(Map<String, String> params) {
        PageTracker.putCommonArgs(params);
    }

    public static void trackEvent(String page, int eventId, String arg1, String arg2, Map params) {
        PageTracker.trackEvent(page, eventId, arg1, arg2, params);
    }

    public static void customEvent(String page, int eventId, String arg1, String arg2, Map params) {
        PageTracker.trackEvent(page, eventId, arg1, arg2, params);
    }
}
