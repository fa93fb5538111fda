package com.uc.framework.fileupdown.download;

import logging.LogPrinter;

/**
 * The download service's log, in the lines of {@link DownloadLog} (tag "CDDownload"): a logger per
 * component writes the action with the task (record) and session it concerns, then key/value
 * pairs.
 */
public final class FileUpDownLog {

    private static final String TAG = "CDDownload";

    private FileUpDownLog() {
    }

    public static Logger get(String component) {
        return new Logger(component);
    }

    /** Writes the events of one component. */
    public static final class Logger {
        private final String component;

        Logger(String component) {
            this.component = component;
        }

        public void info(String action, Object... kvs) {
            LogPrinter.info(TAG, component, null, null, action, kvs);
        }

        /** Something went wrong that the caller gets over (msg tells what). */
        public void warn(String action, String msg) {
            LogPrinter.error(TAG, component, null, null, action, "warn", msg);
        }

        /** An event of the session. */
        public void sessionEvent(String sessionId, String action, Object... kvs) {
            LogPrinter.event(TAG, component, null, sessionId, action, kvs);
        }

        /** The action on the session failed for reason. */
        public void sessionError(String sessionId, String action, String reason, Object[] kvs) {
            LogPrinter.error(TAG, component, null, sessionId, action, withReason(reason, kvs));
        }

        /** The action on the task taskId of the session failed for reason. */
        public void taskError(String taskId, String sessionId, String action, String reason, Object[] kvs) {
            LogPrinter.error(TAG, component, taskId, sessionId, action, withReason(reason, kvs));
        }

        /** The action on the record failed for reason. */
        public void recordError(FileDownloadRecord record, String action, String reason, Object[] kvs) {
            LogPrinter.error(TAG, component, record == null ? null : record.getRecordId(),
                    record == null ? null : record.getSessionId(), action, withReason(reason, kvs));
        }

        /** "errMsg", reason, then the pairs kvs. */
        private static Object[] withReason(String reason, Object[] kvs) {
            int extra = kvs == null ? 0 : kvs.length;
            Object[] out = new Object[extra + 2];
            out[0] = "errMsg";
            out[1] = reason;
            if (extra > 0) {
                System.arraycopy(kvs, 0, out, 2, extra);
            }
            return out;
        }
    }
}
