package com.alrivik.feature.study.main.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the running camera capture session, if any, so that developer tools can reach its log
 * (e.g. to export it). A camera sets {@link #instance} when it opens and clears it when it closes.
 */
public final class CameraCaptureHolder {

    /** The capture session of the open camera; null while no camera is open. */
    @Nullable
    public static volatile Session instance;

    private CameraCaptureHolder() {
    }

    /** A camera capture session and the log it keeps. */
    public static class Session {
        private final LogWriter logWriter = new LogWriter();

        @NonNull
        public LogWriter getLogWriter() {
            return logWriter;
        }
    }

    /** Keeps the last lines a camera logged, with their times, and writes them to a file. */
    public static class LogWriter {
        private static final int MAX_LINES = 2000;
        private final List<String> lines = new ArrayList<>();

        public synchronized void log(@NonNull String line) {
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            lines.add(time + " " + line);
            if (lines.size() > MAX_LINES) {
                lines.remove(0);
            }
        }

        /** Writes the kept lines to the file; false when it cannot be written. */
        public synchronized boolean saveLog(@Nullable String path) {
            if (path == null) {
                return false;
            }
            try (Writer writer = new FileWriter(path)) {
                for (String line : lines) {
                    writer.write(line);
                    writer.write('\n');
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
