package com.uc.sdk.ulog;

import android.content.Context;

/**
 * Stand-in for the ULog SDK's shrunk log manager (not served by any registry): {@link #k()} is the
 * installed instance, {@link #g(b_2)} installs one, {@link #b()} flushes, and {@link b_3} builds one.
 */
public class b_2 extends LogManager {

    b_2(String logDir, long maxFileSize, boolean consoleLog, boolean syncWrite) {
        super(logDir, maxFileSize, consoleLog, syncWrite);
    }

    /** The installed manager, or null before {@link #g(b_2)}. */
    public static b_2 k() {
        LogManager current = LogManager.getInstance();
        return current instanceof b_2 ? (b_2) current : null;
    }

    /** Installs {@code manager} as the process-wide log manager. */
    public static void g(b_2 manager) {
        LogManager.install(manager);
    }

    /** Flushes buffered lines to the log file. */
    public void b() {
        flush();
    }

    /** Builder of the log manager. */
    public static class b_3 {
        private final Context context;
        private boolean consoleLog;
        private boolean syncWrite;
        private long maxFileSize = 5L * 1024 * 1024;
        private boolean fileLog = true;
        private String logDir;

        public b_3(Context context) {
            this.context = context;
        }

        /** Also writes each line to logcat. */
        public b_3 b(boolean consoleLog) {
            this.consoleLog = consoleLog;
            return this;
        }

        /** Flushes the file after every line. */
        public b_3 e(boolean syncWrite) {
            this.syncWrite = syncWrite;
            return this;
        }

        /** The size at which the log file starts over. */
        public b_3 f(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        /** Writes to a file at all. */
        public b_3 c(boolean fileLog) {
            this.fileLog = fileLog;
            return this;
        }

        /** The folder of the log file. */
        public b_3 d(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public b_2 a() {
            String dir = logDir;
            if (dir == null && context != null) {
                dir = new java.io.File(context.getFilesDir(), "ulog").getAbsolutePath();
            }
            return new b_2(fileLog ? dir : null, maxFileSize, consoleLog, syncWrite);
        }
    }
}
