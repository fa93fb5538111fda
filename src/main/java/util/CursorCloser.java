package util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Closes database cursors, databases and streams quietly. */
public final class CursorCloser {

    private CursorCloser() {
    }

    /** Closes the cursor when it is open; null and errors are ignored. */
    public static void close(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (RuntimeException ignored) {
            // The cursor is gone either way.
        }
    }
    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }

    /** Closes the database when it is open; null and errors are ignored. */
    public static void closeDatabase(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        try {
            if (database.isOpen()) {
                database.close();
            }
        } catch (RuntimeException ignored) {
            // The database is gone either way.
        }
    }

    /** Closes the stream or reader; null and errors are ignored. */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // Done with it either way.
        }
    }

    public static void closeSafely(Closeable closeable) {
        closeStream(closeable);
    }

    /** Copies the rest of {@code in} to {@code out}; neither is closed. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
