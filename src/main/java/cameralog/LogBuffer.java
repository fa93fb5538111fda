package cameralog;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The latest camera log lines kept in memory (at most {@value #MAX_LINES}), oldest dropped
 * first, as "L/tag: message" with the error appended when there is one.
 */
public class LogBuffer {

    private static final int MAX_LINES = 500;

    private final ArrayDeque<String> lines = new ArrayDeque<>();

    public void d(@NonNull String tag, @NonNull String msg) {
        add("D", tag, msg, null);
    }

    public void e(@NonNull String tag, @NonNull String msg) {
        add("E", tag, msg, null);
    }

    public void i(@NonNull String tag, @NonNull String msg) {
        add("I", tag, msg, null);
    }

    public void w(@NonNull String tag, @NonNull String msg) {
        add("W", tag, msg, null);
    }

    public void d(@NonNull String tag, @NonNull String msg, @NonNull Throwable th) {
        add("D", tag, msg, th);
    }

    public void e(@NonNull String tag, @NonNull String msg, @NonNull Throwable th) {
        add("E", tag, msg, th);
    }

    public void w(@NonNull String tag, @NonNull String msg, @NonNull Throwable th) {
        add("W", tag, msg, th);
    }

    /** The kept lines, oldest first. */
    @NonNull
    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    private synchronized void add(String level, String tag, String msg, Throwable th) {
        String line = level + "/" + tag + ": " + msg + (th != null ? " " + th : "");
        lines.addLast(line);
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }
}
