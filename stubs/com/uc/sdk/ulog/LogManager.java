package com.uc.sdk.ulog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the log-writing core of the ULog SDK (not served by any registry). Lines go to
 * logcat when console output is on, and to {@code <logDir>/ulog.log} when a directory is set;
 * the file starts over once it passes the size limit. {@link #flush()} pushes buffered lines out.
 */
public class LogManager {
    private static volatile LogManager sInstance;

    protected final String logDir;
    protected final long maxFileSize;
    protected final boolean consoleLog;
    protected final boolean syncWrite;
    private Writer writer;
    private long written;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    protected LogManager(String logDir, long maxFileSize, boolean consoleLog, boolean syncWrite) {
        this.logDir = logDir;
        this.maxFileSize = maxFileSize;
        this.consoleLog = consoleLog;
        this.syncWrite = syncWrite;
    }

    /** The installed log manager; before one is installed, a console-only one. */
    public static LogManager getInstance() {
        if (sInstance == null) {
            synchronized (LogManager.class) {
                if (sInstance == null) {
                    sInstance = new LogManager(null, 0L, true, false);
                }
            }
        }
        return sInstance;
    }

    static synchronized void install(LogManager manager) {
        LogManager old = sInstance;
        sInstance = manager;
        if (old != null && old != manager) {
            old.close();
        }
    }

    static boolean isInstalled() {
        return sInstance != null && sInstance.logDir != null;
    }

    /** Writes one line at the android.util.Log {@code priority}. */
    public void write(int priority, String tag, String msg, Throwable tr) {
        if (consoleLog) {
            Log.println(priority, tag == null ? "ULog" : tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        }
        if (logDir == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        synchronized (this) {
            line.append(timeFormat.format(new Date())).append(' ').append(levelChar(priority)).append('/')
                    .append(tag).append(": ").append(msg);
            if (tr != null) {
                line.append('\n').append(Log.getStackTraceString(tr));
            }
            line.append('\n');
            try {
                Writer out = openWriter();
                out.write(line.toString());
                written += line.length();
                if (syncWrite) {
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }
    }

    public synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    private Writer openWriter() throws IOException {
        File file = new File(logDir, "ulog.log");
        if (writer != null && maxFileSize > 0 && written >= maxFileSize) {
            close();
            file.delete();
        }
        if (writer == null) {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            written = file.length();
            writer = new FileWriter(file, true);
        }
        return writer;
    }

    private synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the file is given up either way
            }
            writer = null;
        }
    }

    private static char levelChar(int priority) {
        switch (priority) {
            case Log.VERBOSE: return 'V';
            case Log.DEBUG: return 'D';
            case Log.INFO: return 'I';
            case Log.WARN: return 'W';
            default: return 'E';
        }
    }
}
