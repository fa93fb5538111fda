/*
 * Writes info-level log lines for novel read mode under one fixed tag.
 */
package app.feature;

import com.uc.sdk.ulog.ULog;

public class NovelReadModelLog {
    public static void logInfo(String log) {
        ULog.i("NovelReadModelULog", log);
    }
}
