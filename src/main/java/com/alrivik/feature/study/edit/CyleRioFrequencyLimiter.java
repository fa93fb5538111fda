/*
 * Limits how often something tied to a template id is shown. It keeps a per-template show count
 * and a last-show timestamp in persistent setting flags. shouldShow only reads them, and
 * recordShow is the only writer shown, so a count grows only when recordShow is called.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.model.SettingFlags;

import logging.Logger2;

public class CyleRioFrequencyLimiter {
    private static String timeKey(@NonNull String templateId) {
        return "doc_lt_" + templateId;
    }

    private static String countKey(@NonNull String templateId) {
        return "doc_" + templateId;
    }

    public static boolean shouldShow(@NonNull String templateId, int maxCount, long timesInMill) {
        // Dev builds return true before any check, so even an empty id or a non-positive maxCount
        // passes.
        if (ReleaseConfig.isDevRelease()) {
            return true;
        }
        if (TextUtils.isEmpty(templateId)) {
            Logger2.logEmptyKey();
            return false;
        }
        if (maxCount <= 0) {
            return false;
        }
        int showCount = SettingFlags.getInt(countKey(templateId), 0);
        if (timesInMill > 0) {
            long lastShowTime = SettingFlags.getLong(timeKey(templateId), 0L);
            // The time window applies only when the stored time is positive and in the past. For
            // example, timesInMill 60000 with a show 20000 ms ago returns false. A stored 0 or a
            // future time skips the window and falls through to the count check.
            if (lastShowTime < System.currentTimeMillis() && lastShowTime > 0 && System.currentTimeMillis() - lastShowTime < timesInMill) {
                return false;
            }
        }
        return showCount < maxCount;
    }

    public static void recordShow(@NonNull String templateId, int count) {
        if (TextUtils.isEmpty(templateId)) {
            Logger2.logEmptyKey();
            return;
        }
        // A count below 1, including 0 or a negative value, becomes 1, so each call adds at least
        // one. For example, count 0 with 3 stored writes 4.
        count = Math.max(1, count);
        int showCount = SettingFlags.getInt(countKey(templateId), 0);
        SettingFlags.setLong(timeKey(templateId), System.currentTimeMillis());
        SettingFlags.setInt(countKey(templateId), showCount + count);
    }
}
