/*
 * Three static logging helpers share one pattern: they format the message with String.format when
 * arguments are given, and they report any exception through Logger2.logException. Errors are
 * written to both Log.e and DebugLogger, info goes only to DebugLogger under the tag prefixed with
 * "Study.", and logDebug first checks the build kind.
 */
package com.alrivik.feature.study.main.util;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;

import debuglog.DebugLogger;
import logging.Logger2;

public class StudyLog {
    private static transient ISurgeon $surgeonFlag;

    public static void logError(String tag, String message, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{tag, message, args});
            return;
        }
        try {
            // A varargs call with no arguments passes an empty array, not null, so formatting
            // still runs; a stray % in the message then throws and is caught below.
            if (args != null) {
                message = String.format(message, args);
            }
            Log.e(tag, message);
            // Example: tag "Scan" is recorded as "Study.Scan" with the current time.
            DebugLogger.getInstance().record("Study." + tag, System.currentTimeMillis(), message);
        } catch (Exception e) {
            Logger2.logException(message, e);
        }
    }

    public static void logInfo(String tag, String message, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{tag, message, args});
            return;
        }
        try {
            if (args != null) {
                message = String.format(message, args);
            }
            DebugLogger.getInstance().record("Study." + tag, System.currentTimeMillis(), message);
        } catch (Exception e) {
            Logger2.logException(message, e);
        }
    }

    public static void logDebug(String tag, String message, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{tag, message, args});
            return;
        }
        try {
            // Only dev, beta and rc builds go on past this point
            if (!ReleaseConfig.isDevRelease() && SoftInfo.getSubVersion() != null) {
                if (!SoftInfo.getSubVersion().toLowerCase().contains("beta") && !SoftInfo.getSubVersion().toLowerCase().contains("rc")) {
                    return;
                }
            }
            if (args != null) {
                String.format(message, args);
            }
        } catch (Exception e) {
            Logger2.logException(message, e);
        }
    }
}
