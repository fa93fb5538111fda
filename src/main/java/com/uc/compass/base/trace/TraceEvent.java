package com.uc.compass.base.trace;

import android.os.Trace;

/**
 * A traced section for the system tracer: scoped(name) opens it and close() ends it, so it fits a
 * try-with-resources block. Open and close must happen on the same thread.
 */
public final class TraceEvent implements AutoCloseable {
    private static final int MAX_NAME_LENGTH = 127;

    private boolean mClosed;

    private TraceEvent(String name) {
        String section = name != null ? name : "";
        if (section.length() > MAX_NAME_LENGTH) {
            section = section.substring(0, MAX_NAME_LENGTH);
        }
        Trace.beginSection(section);
    }

    public static TraceEvent scoped(String name) {
        return new TraceEvent(name);
    }

    @Override
    public void close() {
        if (!mClosed) {
            mClosed = true;
            Trace.endSection();
        }
    }
}
