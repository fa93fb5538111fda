/*
 * Stores four protection totals in SettingFlags, each under its own key and read with 0 as the
 * default. The single instance is reached through getInstance. SmartProtectManager adds to the
 * auto and filter totals, and SmartProtectUtil reads their sum through getTotal.
 */
package com.alrivik.feature.webwindow.smartprotect;

import com.alrivik.model.SettingFlags;

/**
 * The running totals of the smart page protection, kept across runs: pages scanned
 * automatically, ads filtered, dangerous jumps intercepted, and pages found safe.
 */
public final class SmartProtectConfig {

    private static final String KEY_AUTO = "smart_protect_auto_count";
    private static final String KEY_FILTER = "smart_protect_filter_count";
    private static final String KEY_INTERCEPT = "smart_protect_intercept_count";
    private static final String KEY_SAFE = "smart_protect_safe_count";

    private static final SmartProtectConfig INSTANCE = new SmartProtectConfig();

    private SmartProtectConfig() {
    }

    public static SmartProtectConfig getInstance() {
        return INSTANCE;
    }

    public long getAutoCount() {
        return SettingFlags.getLong(KEY_AUTO, 0L);
    }

    public long getFilterCount() {
        return SettingFlags.getLong(KEY_FILTER, 0L);
    }

    public long getInterceptCount() {
        return SettingFlags.getLong(KEY_INTERCEPT, 0L);
    }

    public long getSafeCount() {
        return SettingFlags.getLong(KEY_SAFE, 0L);
    }

    synchronized void addAutoCount(long n) {
        // Synchronized so two adds through this instance can't read the same old value and lose
        // one; stored 5 plus n 3 writes 8.
        SettingFlags.setLong(KEY_AUTO, getAutoCount() + n);
    }

    synchronized void addFilterCount(long n) {
        SettingFlags.setLong(KEY_FILTER, getFilterCount() + n);
    }

    /** The sum of all totals. */
    long getTotal() {
        // Four separate reads, so an add running between them can leave the sum off by that add.
        return getAutoCount() + getFilterCount() + getInterceptCount() + getSafeCount();
    }
}
