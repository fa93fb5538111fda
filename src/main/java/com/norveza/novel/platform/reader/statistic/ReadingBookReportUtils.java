/*
 * Process-wide reading-session state is kept in static fields, with a session id that is renewed
 * when more than five minutes pass between events. refreshSession is the only method that starts a
 * session. getSessionId calls it with the current time, so reading the id can itself roll the
 * session over. Per-page calls such as addPageReadTime update counters that each new session
 * resets. The exception is the book reading time, which refreshSession never resets.
 */
package com.norveza.novel.platform.reader.statistic;

import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.platform.framework.util.NetworkUtil;
import app.service.api.EventService;

import locator.ServiceLocator;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ReadingBookReportUtils {
    private static String sessionIdHead;
    private static String sessionIdTail;
    private static char sessionIdSeparator;
    private static AtomicInteger sessionCounter;
    private static final AtomicLong lastActivityElapsed;
    private static final AtomicLong lastEventTime;
    private static final AtomicLong sessionStartTime;
    private static String sessionId;
    private static boolean sessionStarted;
    private static String pageDirection;
    private static String pageTurnMode;
    private static final AtomicInteger pageCount;
    private static final AtomicInteger flipCount;
    private static final FIFOHashMap recentEvents;
    private static final AtomicReference<ReportState> reportState;
    private static final Point downPoint;
    private static final Point upPoint;
    private static final AtomicReference<String> pageSource;
    /**
     * It is given its value where it is declared and is never reset by refreshSession, so it keeps
     * summing across sessions.
     */
    private static final AtomicLong bookReadingTime = new AtomicLong();

    /**
     * Synchronized so that the gap check, the id rebuild and the counter resets happen as one step
     * for concurrent callers. A gap of more than 300000 ms starts a new session: with the last
     * event at 1000000, a call at 1300001 rolls over, while one at 1300000 does not.
     */
    public static synchronized void refreshSession(long eventTimePoint) {
        if(eventTimePoint - lastEventTime.get() > 300000L) {
            // Only the first rollover sees a null id, so it sends an extra init event before the
            // regular one.
            if(TextUtils.isEmpty(sessionId)) {
                reportSessionInit("sessionId is null", System.currentTimeMillis(), lastEventTime.get());
            }
            String currSequence = sessionIdHead + sessionIdSeparator + sessionIdTail + System.currentTimeMillis();
            Pair currCount;
            // A compare-and-set loop for the counter suffix. The counter starts at 1000, so the
            // first id ends in 1001; suffixes then climb by one to 9001, and the next value wraps
            // to 1000.
            do {
                int original = sessionCounter.get();
                int count = original > 9000?1000:original + 1;
                currCount = new Pair<Boolean, Integer>(Boolean.valueOf(sessionCounter.compareAndSet(original, count)), Integer.valueOf(count));
            } while(!((Boolean)currCount.first).booleanValue());

            // The id joins the head, the separator character, the tail, the current epoch
            // milliseconds and the counter, in that order.
            sessionId = currSequence + ((Integer)currCount.second).intValue();
            lastActivityElapsed.set(SystemClock.elapsedRealtime());
            sessionStartTime.set(System.currentTimeMillis());
            pageDirection = "forward";
            flipCount.set(0);
            pageCount.set(0);
            pageTurnMode = "normal";
            recentEvents.clear();
            sessionStarted = true;
            reportSessionInit("time is over", eventTimePoint, lastEventTime.get());
        }

        // This runs on every call, not only on a rollover, so each event moves the five-minute
        // window forward.
        lastEventTime.set(eventTimePoint);
    }

    /**
     * Puts the touch source and both points back to unknown and (0, 0) for the next page.
     */
    public static void resetPageInfo() {
        pageSource.set("unknown");
        downPoint.set(0, 0);
        upPoint.set(0, 0);
    }

    public static String getStateTag() {
        return reportState.get() != null?null:" ";
    }

    public static String getStateSuffix() {
        return reportState.get() != null?null:" ";
    }

    public static String getStateLabel() {
        return reportState.get() != null?null:" ";
    }

    public static int getSessionSeconds() {
        // Counts seconds since the session began on the monotonic clock, returning 0 before any
        // session. The millisecond difference is narrowed to int before the division by 1000.
        return lastActivityElapsed.get() <= 0L?0:(int)(SystemClock.elapsedRealtime() - lastActivityElapsed.get()) / 1000;
    }

    /**
     * Auto paging and listen mode report a fixed source at (0, 0). Otherwise the stored source is
     * paired with the shared downPoint instance itself, so a later resetPageInfo also changes the
     * returned point.
     */
    public static Pair<String, Point> getPageSourceInfo(boolean isAuto, boolean isListenPageReview) {
        if(isAuto) {
            return new Pair("auto", new Point(0, 0));
        } else if(isListenPageReview) {
            return new Pair("listen", new Point(0, 0));
        } else {
            return new Pair(pageSource.get(), downPoint);
        }
    }

    public static String getPageDirection() {
        return pageDirection;
    }

    public static String getPageTurnMode() {
        return pageTurnMode;
    }

    /**
     * Reading the id counts as an event at the current time, so it can start a new session and
     * reset the counters.
     */
    public static String getSessionId() {
        refreshSession(System.currentTimeMillis());
        return sessionId;
    }

    /** Adds one page's read time to the book reading time and counts the page in the session. */
    public static void addPageReadTime(long readTime) {
        bookReadingTime.addAndGet(readTime);
        pageCount.incrementAndGet();
    }

    public static long getBookReadingTime() {
        return bookReadingTime.get();
    }

    public static int getSessionPageCount() {
        return pageCount.get();
    }

    public static int getTurnCount() {
        return flipCount.get();
    }

    /** No touch, idle, pause or listen counter is kept by this session: they report 0. */
    public static int getTouchCount() {
        return 0;
    }

    public static long getIdleTime() {
        return 0L;
    }

    public static long getPauseTime() {
        return 0L;
    }

    public static long getListenTime() {
        return 0L;
    }

    public static long getSessionStartTime() {
        return sessionStartTime.get();
    }

    public static boolean isSessionStarted() {
        return sessionStarted;
    }

    /**
     * Sends a page_read init event labelled by reason, carrying the network type, the send time,
     * the triggering event time and the previous event time.
     */
    private static void reportSessionInit(String reason, long nowTime, long lastTime) {
        EventService service = ServiceLocator.getService(EventService.class);
        String network = NetworkUtil.getNetworkType();
        HashMap<String, String> args = new HashMap<>();
        args.put("network", network);
        args.put("stm", "" + System.currentTimeMillis());
        args.put("nowTime", String.valueOf(nowTime));
        args.put("updateTime", String.valueOf(lastTime));
        args.put("reason", reason);
        service.trackEvent("page_read", ReaderSettingsHolder.DEFAULT_VALUE, "read_norveza_ad_session_init", args);
    }

    public static class ReportState {
    }

    /**
     * An insertion-ordered map capped at maxCap entries; once a put makes it larger,
     * removeEldestEntry has LinkedHashMap drop the oldest entry.
     */
    public static class FIFOHashMap extends LinkedHashMap<String, Long> {
        private final int maxCap;

        public FIFOHashMap(int cap) {
            // The initial capacity is cap / 0.75 + 1, which is 7 for a cap of 5, so the map does
            // not rehash before the cap is reached.
            super((int)((double)cap / (double)0.75F + (double)1.0F), 0.75F);
            this.maxCap = cap;
        }

        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return this.size() > this.maxCap;
        }
    }


    static {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            // 找到第一个非回环的 IPv4 地址后停止遍历
            interfaces:
            while(en.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface)en.nextElement();
                Enumeration addresses = ni.getInetAddresses();

                while(addresses.hasMoreElements()) {
                    InetAddress ip = (InetAddress)addresses.nextElement();
                    if(!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ip.getHostAddress();
                        break interfaces;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        sessionIdHead = "ffffffff";
        sessionIdTail = "0000";
        sessionIdSeparator = 100;
        sessionCounter = new AtomicInteger(1000);
        lastActivityElapsed = new AtomicLong();
        lastEventTime = new AtomicLong();
        sessionStartTime = new AtomicLong();
        sessionId = null;
        sessionStarted = false;
        pageDirection = "forward";
        pageTurnMode = "normal";
        pageCount = new AtomicInteger(0);
        flipCount = new AtomicInteger(0);
        // Holds at most five entries and is cleared on each new session.
        recentEvents = new FIFOHashMap(5);
        reportState = new AtomicReference((Object)null);
        downPoint = new Point();
        upPoint = new Point();
        pageSource = new AtomicReference<String>("unknown");
    }
}
