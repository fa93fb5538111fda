package tools;

import android.util.Log;

/** Formats a throwable's stack trace for a stat or log entry. */
public final class BookShelfFeedLoadCallback {

    public static final BookShelfFeedLoadCallback INSTANCE = new BookShelfFeedLoadCallback();

    private BookShelfFeedLoadCallback() {
    }

    /** The stack trace as Log prints it ("" for null). */
    public String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
