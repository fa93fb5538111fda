/*
 * Caches SimpleDateFormat instances per thread and per pattern, so each thread reuses its own
 * formatter and none is shared across threads.
 */
package com.uc.util.base.system;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Date formats by pattern, made once per thread (SimpleDateFormat is not thread-safe). */
public final class DateFormatHelper {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    private DateFormatHelper() {
    }

    public static SimpleDateFormat getFormat(String pattern) {
        Map<String, SimpleDateFormat> map = FORMATS.get();
        SimpleDateFormat f = map.get(pattern);
        if (f == null) {
            // Uses the locale current at first use on this thread; a cached formatter keeps that
            // locale after a locale change.
            f = new SimpleDateFormat(pattern, Locale.getDefault());
            map.put(pattern, f);
        }
        return f;
    }
}
