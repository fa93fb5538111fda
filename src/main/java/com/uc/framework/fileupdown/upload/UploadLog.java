/*
 * Formats and writes the upload module's log lines through android.util.Log. A Logger builds each
 * line from an optional "[scope] " and "(u=userId) " prefix, the event name, then key=value pairs.
 * The record and session variants put "record" or "session" at the front of those pairs. Trace
 * adds values that are appended to every later line, and a record id that is joined onto the
 * scope. Each static factory builds a new Trace, so loggers share no state.
 */
package com.uc.framework.fileupdown.upload;

import android.util.Log;

/**
 * The upload module's log. A logger writes one line per event under the tag "Upload.<tag>":
 * the event name followed by key=value pairs, and the record or session it is about.
 */
public final class UploadLog {

    /**
     * Joined to the caller's tag in the Logger constructor, so tag "Net" logs as "Upload.Net" and
     * a null tag logs as "Upload.".
     */
    private static final String TAG_PREFIX = "Upload.";

    private UploadLog() {
    }

    /** Writes upload events of one component. */
    public static class Logger {
        private final String mTag;
        /**
         * Both fields are volatile so a scope or user id set on one thread is seen by the next
         * line formatted on another; they are read without a lock.
         */
        private volatile String mScope;
        private volatile String mUserId;

        public Logger(String tag, String scope) {
            mTag = TAG_PREFIX + (tag == null ? "" : tag);
            mScope = scope;
        }

        public void setUserId(String userId) {
            mUserId = userId;
        }

        protected String getScope() {
            return mScope;
        }

        protected void setScope(String scope) {
            mScope = scope;
        }

        /** "event k1=v1 k2=v2"; an odd last value is written alone. */
        protected String format(String event, Object[] keyValues) {
            // Example: scope "s1", user "u7", event "start" and keyValues {"size", 10, "retry"}
            // give "[s1] (u=u7) start size=10 retry".
            StringBuilder line = new StringBuilder();
            if (mScope != null) {
                line.append('[').append(mScope).append("] ");
            }
            if (mUserId != null) {
                line.append("(u=").append(mUserId).append(") ");
            }
            line.append(event);
            if (keyValues != null) {
                // Walks the array in pairs; an odd-length array leaves its last element as a bare
                // word with no "=".
                for (int i = 0; i < keyValues.length; i += 2) {
                    line.append(' ').append(keyValues[i]);
                    if (i + 1 < keyValues.length) {
                        line.append('=').append(keyValues[i + 1]);
                    }
                }
            }
            return line.toString();
        }

        /**
         * Builds a new array with "record" and the record id ahead of the caller's pairs; a null
         * record is written as "record=null" because StringBuilder appends null as "null".
         */
        private static Object[] prepend(FileUploadRecord record, Object[] keyValues) {
            Object[] out = new Object[(keyValues == null ? 0 : keyValues.length) + 2];
            out[0] = "record";
            out[1] = record == null ? null : record.getRecordId();
            if (keyValues != null) {
                System.arraycopy(keyValues, 0, out, 2, keyValues.length);
            }
            return out;
        }

        /**
         * The methods below differ only in level. d, logDetail and trace log at debug; warn and
         * logWarning log at warning; error, logError, fail, taskError and logRecordError log at
         * error; the rest log at info.
         */
        public void d(String event, Object... keyValues) {
            Log.d(mTag, format(event, keyValues));
        }

        public void info(String event, Object... keyValues) {
            Log.i(mTag, format(event, keyValues));
        }

        public void i(String event, Object... keyValues) {
            info(event, keyValues);
        }

        public void log(String event, Object... keyValues) {
            Log.i(mTag, format(event, keyValues));
        }

        public void logInfo(String event, Object... keyValues) {
            info(event, keyValues);
        }

        public void logResult(String event, Object... keyValues) {
            info(event, keyValues);
        }

        public void logDetail(String event, Object... keyValues) {
            Log.d(mTag, format(event, keyValues));
        }

        public void event(String event, Object... keyValues) {
            info(event, keyValues);
        }

        public void logEvent(String event, Object... keyValues) {
            info(event, keyValues);
        }

        public void logSession(String sessionId, String event, Object... keyValues) {
            // Same shape as prepend, with a session id: logSession("s2", "pause", "n", 3) writes
            // "pause session=s2 n=3".
            Object[] out = new Object[(keyValues == null ? 0 : keyValues.length) + 2];
            out[0] = "session";
            out[1] = sessionId;
            if (keyValues != null) {
                System.arraycopy(keyValues, 0, out, 2, keyValues.length);
            }
            info(event, out);
        }

        public void warn(String event, Object... keyValues) {
            Log.w(mTag, format(event, keyValues));
        }

        public void logWarning(String event, Object... keyValues) {
            warn(event, keyValues);
        }

        public void error(String event, Object... keyValues) {
            Log.e(mTag, format(event, keyValues));
        }

        public void logError(String event, Object... keyValues) {
            error(event, keyValues);
        }

        public void fail(String event, Object... keyValues) {
            error(event, keyValues);
        }

        /** A failed task: the task (record) id, the step and the error. */
        public void taskError(String taskId, String step, String error) {
            // The step is used as the event name: taskError("t1", "put", "timeout") writes "put
            // task=t1 error=timeout".
            error(step, "task", taskId, "error", error);
        }

        public void logRecord(FileUploadRecord record, String event, Object... keyValues) {
            info(event, prepend(record, keyValues));
        }

        public void infoForRecord(FileUploadRecord record, String event, Object... keyValues) {
            info(event, prepend(record, keyValues));
        }

        public void trace(FileUploadRecord record, String event, Object... keyValues) {
            Log.d(mTag, format(event, prepend(record, keyValues)));
        }

        public void logStep(FileUploadRecord record, String step, Object... keyValues) {
            info(step, prepend(record, keyValues));
        }

        public void logCreate(FileUploadRecord record, String event, Object... keyValues) {
            info(event, prepend(record, keyValues));
        }

        public void logEvent(FileUploadRecord record, String event, Object... keyValues) {
            info(event, prepend(record, keyValues));
        }

        public void logRecordEvent(FileUploadRecord record, String event, Object... keyValues) {
            info(event, prepend(record, keyValues));
        }

        public void logRecordResult(FileUploadRecord record, String event, Object... keyValues) {
            info(event, prepend(record, keyValues));
        }

        public void logRecordError(FileUploadRecord record, String event, Object... keyValues) {
            error(event, prepend(record, keyValues));
        }
    }

    /** A logger of one operation: it carries the record id and counters it was given. */
    public static class Trace extends Logger {
        /**
         * Grows only, never cleared. It is read and written under its own lock so that putInt and
         * format can run on different threads.
         */
        private final StringBuilder mValues = new StringBuilder();

        public Trace(String tag, String scope) {
            super(tag, scope);
        }

        public void setRecordId(String recordId) {
            // With scope "sess" and id "r9" the scope becomes "sess/r9", and with a null scope it
            // becomes "r9". Each further call adds another "/id".
            setScope(getScope() == null ? recordId : getScope() + "/" + recordId);
        }

        /** Adds a value that every later line of this trace carries. */
        public void putInt(String key, int value) {
            synchronized (mValues) {
                // Each pair starts with a space, so it can be appended directly after the
                // formatted line. Putting the same key twice makes it appear twice.
                mValues.append(' ').append(key).append('=').append(value);
            }
        }

        @Override
        protected String format(String event, Object[] keyValues) {
            String line = super.format(event, keyValues);
            synchronized (mValues) {
                // Example: a line "start size=10" after putInt("try", 2) becomes "start size=10
                // try=2". The values go after any record or session pairs.
                return mValues.length() == 0 ? line : line + mValues;
            }
        }
    }

    /**
     * Every factory below makes a new Trace on each call, so values put on one trace never appear
     * on another one from the same tag.
     */
    public static Trace create(String tag) {
        return new Trace(tag, null);
    }

    public static Trace create(String tag, String scope) {
        return new Trace(tag, scope);
    }

    public static Trace createForSession(String tag, String sessionId) {
        return new Trace(tag, sessionId);
    }

    public static Trace createLogger(String tag) {
        return new Trace(tag, null);
    }

    public static Trace createLogger(String tag, String scope) {
        return new Trace(tag, scope);
    }

    public static Trace getLogger(String tag) {
        return new Trace(tag, null);
    }

    public static Trace getLogger(String tag, String scope) {
        return new Trace(tag, scope);
    }

    public static Trace of(String tag, String scope) {
        return new Trace(tag, scope);
    }

    public static Trace forTag(String tag) {
        return new Trace(tag, null);
    }

    public static Trace logger(String tag) {
        return new Trace(tag, null);
    }
}
