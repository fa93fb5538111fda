package com.norveza.platform.framework.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against repeated taps. Every check answers true when the click may go on, that is when
 * enough time has passed since the last accepted click, and records the accepted click.
 * The view-less checks share one app-wide time; the view checks keep one time per view.
 */
public class ClickUtils {

    /** The shortest time between two accepted clicks, in milliseconds. */
    public static final long MIN_CLICK_INTERVAL = 500L;

    private static long sLastClickTime;
    private static final Map<View, Long> sViewClickTimes = new WeakHashMap<>();

    /** True when this click comes at least {@link #MIN_CLICK_INTERVAL} after the last accepted one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime >= 0 && now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    /** Like {@link #isFastClick()}, timed per view; a null view falls back to the shared time. */
    public static synchronized boolean isFastClickView(View view) {
        if (view == null) {
            return isFastClick();
        }
        long now = SystemClock.elapsedRealtime();
        Long last = sViewClickTimes.get(view);
        if (last != null && now - last >= 0 && now - last < MIN_CLICK_INTERVAL) {
            return false;
        }
        sViewClickTimes.put(view, now);
        return true;
    }

    public static boolean canClick() {
        return isFastClick();
    }

    public static boolean isClickAllowed() {
        return isFastClick();
    }

    public static boolean isClickable() {
        return isFastClick();
    }

    public static boolean isValidClick(View view) {
        return isFastClickView(view);
    }

    public static boolean ckIsFastClick(View view) {
        return isFastClickView(view);
    }
}
