package web.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import windowinfo.WindowOpenInfo;

/**
 * The timings of each web view's window that WebViewMonitor adds to its upload: the window's open
 * info, the web core and render process start (shared by all web views) and, per web view, the
 * load-in, web view init start and init finish times. Each time is given in ms from the window's
 * opening. The tree names nothing that records them, so the holder starts empty: no open info
 * (null) and 0 for every time not taken.
 */
final class WebViewTimeStats {

    private static final Map<Integer, WindowOpenInfo> windowInfos = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> linTimes = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> wvIsTimes = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> wvIfTimes = new ConcurrentHashMap<>();
    private static volatile long webCoreTs;
    private static volatile long rpTs;

    private WebViewTimeStats() {
    }

    static WindowOpenInfo getWindowInfo(int webViewId) {
        return windowInfos.get(webViewId);
    }

    static long getWebCoreTime(long openTime) {
        return sinceOpen(webCoreTs, openTime);
    }

    static long getRpTime(long openTime) {
        return sinceOpen(rpTs, openTime);
    }

    static long getLinTime(int webViewId, long openTime) {
        return sinceOpen(linTimes.get(webViewId), openTime);
    }

    static long getWvIsTime(int webViewId, long openTime) {
        return sinceOpen(wvIsTimes.get(webViewId), openTime);
    }

    static long getWvIfTime(int webViewId, long openTime) {
        return sinceOpen(wvIfTimes.get(webViewId), openTime);
    }

    /** Forgets the timings of a web view that is gone. */
    static void release(int webViewId) {
        windowInfos.remove(webViewId);
        linTimes.remove(webViewId);
        wvIsTimes.remove(webViewId);
        wvIfTimes.remove(webViewId);
    }

    private static long sinceOpen(Long timestamp, long openTime) {
        if (timestamp == null || timestamp <= 0L || openTime <= 0L) {
            return 0L;
        }
        return timestamp - openTime;
    }
}
