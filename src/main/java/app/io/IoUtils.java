package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/** Stream helpers: closing without a throw, and copying one stream into another. */
public final class IoUtils {

    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    /** Closes {@code closeable} when it is not null; an error while closing is dropped. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // nothing to do: the stream is done with either way
        }
    }

    public static void closeStream(Closeable stream) {
        closeQuietly(stream);
    }

    public static void closeZipFile(ZipFile zipFile) {
        closeQuietly(zipFile);
    }

    /** Copies the rest of {@code in} to {@code out}; neither is closed. Returns the bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }
    /** The value a read returns at the end of a stream. */
    public static final int EOF = -1;

    /** A marker that some callers read; nothing here changes it. */
    public static int state;

    /** Closes {@code closeable} (a PDF page, a cursor …) when it is not null; an error while closing is dropped. */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the resource is done with either way
        }
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void safeClose(Closeable closeable) {
        closeQuietly(closeable);
    }

    /** The rest of {@code in}, read to its end; the stream is not closed. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return readAll(in);
    }

    /** The rest of {@code in}; {@code expectedSize} (the file length, say) only sizes the buffer. */
    public static byte[] readBytes(InputStream in, long expectedSize) throws IOException {
        int initial = expectedSize > 0 && expectedSize < Integer.MAX_VALUE ? (int) expectedSize : BUFFER_SIZE;
        ByteArrayOutputStream out = new ByteArrayOutputStream(initial);
        copy(in, out);
        return out.toByteArray();
    }

    /** The rest of {@code in} decoded with {@code charset}; the stream is not closed. */
    public static String readString(InputStream in, java.nio.charset.Charset charset) throws IOException {
        return new String(readAll(in), charset);
    }

    /** Copies the rest of {@code in} into {@code out}; neither is closed. */
    public static void readFully(InputStream in, OutputStream out) throws IOException {
        copy(in, out);
    }
}
