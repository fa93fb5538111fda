package tracker;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.base.monitor.interact.window.bean.WindowFrameInfo;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import windowevent.WindowFrameTracker;

/**
 * Follows the pages (traces) entered and left: how long each was open, the touches made while it
 * was, and the events recorded for it (an event's value as given, kept while registered). A page
 * is reported ("page_interact") when it is left; the pages still open when their window ends are
 * reported then.
 */
public class PageTracker implements WindowFrameTracker.WindowListener {

    private static final class PageInfo {
        final long enterUptime = SystemClock.uptimeMillis();
        final Map<String, Long> events = new LinkedHashMap<>();
        int touches;
    }

    private final Map<String, PageInfo> pages = new LinkedHashMap<>();

    public synchronized void onTouchDown() {
        for (PageInfo info : pages.values()) {
            info.touches++;
        }
    }

    public synchronized void onPageEnter(String page) {
        if (!TextUtils.isEmpty(page)) {
            pages.put(page, new PageInfo());
        }
    }

    /** Records {@code event} with {@code value} on every open page, or drops it when not registered. */
    public synchronized void recordPageEvent(String event, long value, boolean register) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        for (PageInfo info : pages.values()) {
            if (register) {
                info.events.put(event, value);
            } else {
                info.events.remove(event);
            }
        }
    }

    public void onPageLeave(String page) {
        PageInfo info;
        synchronized (this) {
            info = TextUtils.isEmpty(page) ? null : pages.remove(page);
        }
        if (info != null) {
            report(page, info);
        }
    }

    @Override
    public void onWindowStart(WindowFrameInfo windowFrameInfo, boolean hasAdvance) {
        // Pages are entered and left by their traces, not by windows.
    }

    @Override
    public void onWindowFrameUpdate(WindowFrameInfo windowFrameInfo) {
        // Nothing changes for the open pages.
    }

    @Override
    public void onWindowEnd() {
        Map<String, PageInfo> left;
        synchronized (this) {
            left = new LinkedHashMap<>(pages);
            pages.clear();
        }
        for (Map.Entry<String, PageInfo> entry : left.entrySet()) {
            report(entry.getKey(), entry.getValue());
        }
    }

    private static void report(String page, PageInfo info) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page", page);
        args.put("duration", String.valueOf(SystemClock.uptimeMillis() - info.enterUptime));
        args.put("touches", String.valueOf(info.touches));
        for (Map.Entry<String, Long> event : info.events.entrySet()) {
            args.put("ev_" + event.getKey(), String.valueOf(event.getValue()));
        }
        StatAgent.onCustomEvent("page_interact", args);
    }
}
