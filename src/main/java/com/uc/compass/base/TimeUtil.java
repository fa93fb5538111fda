package com.uc.compass.base;

import android.os.SystemClock;

/** Time helpers. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** A stopwatch started at creation; getDelta() gives the milliseconds since then. */
    public static class Time {
        private final long mStart = SystemClock.uptimeMillis();

        public long getStart() {
            return mStart;
        }

        public long getDelta() {
            return SystemClock.uptimeMillis() - mStart;
        }
    }
}
