/*
 * Static logging helpers for paper editing. Each formats its message with String.format and
 * catches any formatting failure, passing it to Logger2.error. Warnings go to ULog, and errors go
 * to both ULog and Android Log. The node helpers build a start or finish line from an
 * IProcessNode, record it through CropLog, and route it through logInfo or logError.
 */
package com.alrivik.feature.study.edit;

import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import logging.Logger2;

import tracing.CropLog;

import java.util.Locale;

public class PaperTaskLog {
    public static String logTag = "paper_edit";

    /**
     * Read once when the class loads.
     */
    public static boolean isDevRelease = ReleaseConfig.isDevRelease();

    /**
     * Outside a dev release this returns before any formatting.
     */
    public static void logDebug(String tag, String format, Object... args) {
        if (!isDevRelease) {
            return;
        }
        try {
            String log = args != null ? String.format(format, args) : format;
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    public static void logInfo(String tag, String format, Object... args) {
        try {
            String log = args != null ? String.format(format, args) : format;
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    public static void logWarning(String tag, String format, Object... args) {
        try {
            String log = args != null ? String.format(format, args) : format;
            ULog.w(tag, log);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        String log = null;
        try {
            // Formatting happens only when there are arguments. A preformatted string, such as the
            // one logNodeFinish passes with no arguments, is used unchanged, so a '%' in it is not
            // reinterpreted.
            log = args != null && args.length > 0 ? String.format(format, args) : format;
            ULog.e(tag, log);
            Log.e(tag, log);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    public static void logNodeStart(String source, @NonNull IProcessNode node) {
        if (node == null) {
            return;
        }
        // A fixed locale keeps the text the same whatever the device locale is.
        String log = String.format(Locale.CHINA,
                "%s: Node %s start ", source, node.getNodeName());
        CropLog.log(log);
        logInfo("paper_edit", log);
    }

    public static void logNodeFinish(boolean success, String source, @NonNull IProcessNode node) {
        if (node == null) {
            return;
        }
        // Reports total duration plus three step costs labelled enq, dis and pro, read with step
        // keys 10, 100 and 1000.
        String log = String.format(Locale.CHINA,
                "%s : Node %s finish (state:%s, message:%s), use %dms[enq:%d;dis:%d;pro:%d] ",
                source,
                node.getNodeName(),
                IProcessNode.getStateString(node.getState()),
                node.getErrorMessage(),
                node.timeHolder().getTotalDuration(),
                node.timeHolder().getStepCost(10),
                node.timeHolder().getStepCost(100),
                node.timeHolder().getStepCost(1000)
        );
        CropLog.log(log);
        // A successful finish goes to the info path; a failure goes to the error path.
        if (success) {
            logInfo("paper_edit", log);
        } else {
            logError("paper_edit", log);
        }
    }
}
