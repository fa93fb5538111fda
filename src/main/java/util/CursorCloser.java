package util;

import android.database.Cursor;

/** Closes database cursors. */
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
}
