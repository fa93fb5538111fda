package com.alrivik.feature.study.edit.export;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Suffixes and names of exported files. The time suffix is the local time down to the second,
 * e.g. "20261214_234805"; the date suffix is the day alone, e.g. "20261214".
 */
public final class ExportFileNameUtil {

    private static final String TIME_PATTERN = "yyyyMMdd_HHmmss";
    private static final String DATE_PATTERN = "yyyyMMdd";

    private ExportFileNameUtil() {
    }

    private static String format(String pattern) {
        // SimpleDateFormat is not thread safe, so each call gets its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getTimeSuffix() {
        return format(TIME_PATTERN);
    }

    public static String timeSuffix() {
        return getTimeSuffix();
    }

    public static String timestampSuffix() {
        return getTimeSuffix();
    }

    public static String buildSuffix() {
        return getTimeSuffix();
    }

    public static String getFileNameSuffix() {
        return getTimeSuffix();
    }

    public static String getDateSuffix() {
        return format(DATE_PATTERN);
    }

    /** The name of an export that has no name of its own, e.g. "Paper scan_20261214_234805". */
    public static String getDefaultName() {
        return ResourceUtil.getString(R.string.sk_paper_scan) + "_" + getTimeSuffix();
    }

    /** A new export folder name that no other export has: the time suffix and a random part. */
    public static String newFileName() {
        return getTimeSuffix() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
