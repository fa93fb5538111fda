package com.alrivik.business.stat;

import android.text.TextUtils;
import android.util.Log;

import app.camera.contract.PageInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Page-level statistics core: keeps the current page, the common and page properties, and commits
 * every event as one flat record (page, event id, three args, spm and the key/value params). The
 * records wait in a bounded queue until StatAgent flushes them to the log.
 */
public final class PageTracker {

    private static final String TAG = "PageTracker";
    /** Most records kept before the oldest is dropped. */
    private static final int MAX_PENDING = 512;

    private static final ArrayDeque<Map<String, String>> sPending = new ArrayDeque<>();
    private static volatile boolean sInitialized;

    private PageTracker() {
    }

    /** Page state: which page is shown, its properties and the ones meant for the next page. */
    public static final class Impl {
        public static volatile boolean enabled = true;
        public static volatile Reference<PageInfo> currentPageRef;
        static final Map<String, String> commonArgs = new ConcurrentHashMap<>();
        static final Map<String, String> pageProperties = new ConcurrentHashMap<>();
        static final Map<String, String> nextPageProperties = new ConcurrentHashMap<>();
        static volatile String currentPageName;
        static volatile String currentSpm;
        static volatile String nextPageSpm;
        static volatile long pageStartTime;

        private Impl() {
        }

        /** The page came to front: it becomes the current page and carries the pending next-page values. */
        public static void onPageAppear(PageInfo page, String pageName) {
            if (page == null) {
                return;
            }
            currentPageRef = new WeakReference<>(page);
            currentPageName = !TextUtils.isEmpty(pageName) ? pageName : page.getPageName();
            currentSpm = page.getSpm();
            pageStartTime = System.currentTimeMillis();
            pageProperties.clear();
            pageProperties.putAll(nextPageProperties);
            nextPageProperties.clear();
            if (nextPageSpm != null) {
                pageProperties.put("spm-url", nextPageSpm);
                nextPageSpm = null;
            }
        }

        /**
         * The page left the front: a page event (2001) goes out with its stay time. When leaving is
         * true the page stops being current.
         */
        public static void onPageDisappear(PageInfo page, boolean leaving) {
            if (page == null) {
                return;
            }
            Map<String, String> args = new HashMap<>(pageProperties);
            long start = pageStartTime;
            if (start > 0) {
                args.put("duration", String.valueOf(System.currentTimeMillis() - start));
            }
            Core.commitEvent(page.getPageName(), 2001, page.getPageName(), null, null, page.getSpm(), args);
            Reference<PageInfo> ref = currentPageRef;
            if (leaving || (ref != null && ref.get() == page)) {
                if (ref != null && ref.get() == page) {
                    currentPageRef = null;
                    currentPageName = null;
                    currentSpm = null;
                }
                pageStartTime = 0;
                pageProperties.clear();
            }
        }
    }

    /** The one place where events are committed. */
    public static final class Core {
        private Core() {
        }

        public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3,
                                       String spm, Map params) {
            if (!Impl.enabled) {
                return;
            }
            Map<String, String> record = new LinkedHashMap<>(Impl.commonArgs);
            record.putAll(Impl.pageProperties);
            if (params != null) {
                for (Object o : params.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    if (e.getKey() != null) {
                        record.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                    }
                }
            }
            String pageName = page;
            if (TextUtils.isEmpty(pageName)) {
                pageName = Impl.currentPageName;
            }
            record.put("_page", pageName == null ? "" : pageName);
            record.put("_event_id", String.valueOf(eventId));
            record.put("_arg1", arg1 == null ? "" : arg1);
            record.put("_arg2", arg2 == null ? "" : arg2);
            record.put("_arg3", arg3 == null ? "" : arg3);
            if (!TextUtils.isEmpty(spm)) {
                record.put("spm", spm);
            } else if (!record.containsKey("spm") && Impl.currentSpm != null) {
                record.put("spm", Impl.currentSpm);
            }
            record.put("_time", String.valueOf(System.currentTimeMillis()));
            synchronized (sPending) {
                sPending.addLast(record);
                while (sPending.size() > MAX_PENDING) {
                    sPending.pollFirst();
                }
            }
        }
    }

    public static void init() {
        sInitialized = true;
    }

    static boolean isInitialized() {
        return sInitialized;
    }

    public static PageInfo getCurrentPage() {
        Reference<PageInfo> ref = Impl.currentPageRef;
        return ref != null ? ref.get() : null;
    }

    /** A copy of the arguments every event carries. */
    public static Map<String, String> getCommonArgs() {
        return new HashMap<>(Impl.commonArgs);
    }

    static void putCommonArgs(Map<String, String> args) {
        if (args == null) {
            return;
        }
        for (Map.Entry<String, String> e : args.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                Impl.commonArgs.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Takes out every record committed so far. */
    static List<Map<String, String>> drainPending() {
        synchronized (sPending) {
            List<Map<String, String>> out = new ArrayList<>(sPending);
            sPending.clear();
            return out;
        }
    }

    static void logPending() {
        for (Map<String, String> record : drainPending()) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, record.toString());
            }
        }
    }

    public static void trackEvent(String page, int eventId, String arg1, String arg2, Map params) {
        Core.commitEvent(page, eventId, arg1, arg2, null, null, params);
    }

    public static void track(String page, int eventId, String arg1, String arg2, Map params) {
        trackEvent(page, eventId, arg1, arg2, params);
    }

    public static void sendEvent(String page, int eventId, String arg1, String arg2, Map params) {
        trackEvent(page, eventId, arg1, arg2, params);
    }

    public static void commitCustomEvent(String page, int eventId, String arg1, String arg2, Map params) {
        trackEvent(page, eventId, arg1, arg2, params);
    }

    public static void trackCustomEvent(String page, int eventId, String arg1, String arg2, Map params) {
        trackEvent(page, eventId, arg1, arg2, params);
    }

    /** A control event: the control name goes as arg1 and its type as arg2. */
    public static void onEvent(String page, int eventId, String controlName, String controlType, Map params) {
        trackEvent(page, eventId, controlName, controlType, params);
    }
}
