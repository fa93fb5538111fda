/*
 * Copies one stream into another through a fixed 64 KiB buffer, and closes both streams on
 * success, on failure and when either is null.
 */
package usbutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream to another. */
public final class StreamCopier {

    private static final int BUFFER_SIZE = 64 * 1024;

    private StreamCopier() {
    }

    /** Copies everything, then closes both streams; false when reading or writing failed. */
    public static boolean copy(InputStream in, OutputStream out) {
        // A null stream ends the copy at once, but the other stream is still closed.
        if (in == null || out == null) {
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The flush runs before true is returned, so a failing flush lands in the catch and
            // reports false.
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing more to do
        }
    }
}
