package com.alrivik.ui.base.environment.windowmanager;

import android.os.Trace;

/** A systrace section around window work, opened by {@link #begin} and closed with close(). */
public final class WindowTraceScope implements AutoCloseable {

    private static final String SECTION = "WindowScope";

    private WindowTraceScope() {
        Trace.beginSection(SECTION);
    }

    /** Whether sections are recorded now (a trace is being captured). */
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    public static WindowTraceScope begin() {
        return new WindowTraceScope();
    }

    @Override
    public void close() {
        Trace.endSection();
    }
}
