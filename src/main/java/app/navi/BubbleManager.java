package app.navi;

import android.text.TextUtils;

import com.alrivik.feature.navigation.view.WidgetInfo;

import app.cms3.ServerTimeUtils;

/**
 * State of the navigation widget bubbles (the bubble drawn under a widget, "long", and the Lottie
 * on the icon, "short"). Only one bubble shows at a time across grids; the bubble data lives in
 * the widget's bubble info (text, show count, display count, time window, display interval).
 */
public final class BubbleManager {
    private static volatile boolean sBubbleDisplaying;
    /** When the last bubble was shown, in ms (System.currentTimeMillis). */
    private static volatile long sLastShowTime;

    private BubbleManager() {
    }

    public static boolean isBubbleDisplaying() {
        return sBubbleDisplaying;
    }

    public static void setBubbleDisplaying(boolean displaying) {
        sBubbleDisplaying = displaying;
        if (displaying) {
            sLastShowTime = System.currentTimeMillis();
        }
    }

    public static void resetBubbleDisplaying() {
        sBubbleDisplaying = false;
    }

    /** Only the bubble under a widget sets the displaying flag, so a showing bubble is a long one. */
    public static boolean isLongBubble() {
        return sBubbleDisplaying;
    }

    /**
     * A bubble is valid with text to show, fewer shows than its display count allows (a count of
     * 0 or below is unlimited) and, where a window is given, server time inside [start, end).
     */
    public static boolean isBubbleValid(WidgetInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBubbleInfo("bubble_content_text"))) {
            return false;
        }
        int displayCount = info.getIntBubbleInfo("bubble_display_count", 0);
        if (displayCount > 0 && info.getIntBubbleInfo("bubble_had_show_count", 0) >= displayCount) {
            return false;
        }
        long now = ServerTimeUtils.getServerTime();
        long start = parseTime(info.getBubbleInfo("bubble_starttime"));
        long end = parseTime(info.getBubbleInfo("bubble_endtime"));
        if (start > 0 && now < start) {
            return false;
        }
        return end <= 0 || now < end;
    }

    /**
     * True while the minimum interval between two shows (bubble_display_interval, ms, compared
     * with the time of the last show) has not passed; the caller then plays the Lottie instead.
     */
    public static boolean isInPlayInterval(WidgetInfo info) {
        if (info == null) {
            return false;
        }
        long interval = parseTime(info.getBubbleInfo("bubble_display_interval"));
        if (interval <= 0 || sLastShowTime <= 0) {
            return false;
        }
        return System.currentTimeMillis() - sLastShowTime < interval;
    }

    /** Drops the bubble a widget carries, so it shows no bubble until a new one is applied. */
    public static void resetBubble(WidgetInfo info) {
        if (info == null) {
            return;
        }
        info.addBubbleInfo("bubble_content_text", "");
        info.addBubbleInfo("bubble_content_icon_path", "");
        info.addBubbleInfo("bubble_title_icon_path", "");
        info.addBubbleInfo("bubble_jump_link", "");
        info.addBubbleInfo("bubble_mid", "");
        info.addBubbleInfo("bubble_data_id", "");
        info.addBubbleInfo("bubble_had_show_count", "0");
    }

    private static long parseTime(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
