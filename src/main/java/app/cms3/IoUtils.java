package app.cms3;

import java.io.Closeable;

/** Stream helpers of the CMS client's file code. */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
