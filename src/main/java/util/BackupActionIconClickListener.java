package util;

import android.os.SystemClock;
import android.util.Log;

/** Timing of the album's loading: when it started and how long each batch took to arrive. */
public final class BackupActionIconClickListener {

    private static final String TAG = "AlbumLoadStat";

    private static long loadStart;

    private BackupActionIconClickListener() {
    }

    /** Marks the start of a load. */
    public static synchronized void statLoadStart() {
        loadStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "load start");
    }

    /** Records that a batch of files was read. */
    public static synchronized void statBatchLoaded(int batchIndex, int count) {
        Log.i(TAG, "batch " + batchIndex + " loaded: " + count + " files after " + elapsed() + " ms");
    }

    /** Records that a range of items reached the list. */
    public static synchronized void statDataRangeLoaded(String bizMode, int batchIndex, int itemCount, boolean isLast, boolean firstLoad) {
        Log.i(TAG, "range of batch " + batchIndex + " shown (" + bizMode + "): " + itemCount + " items, last=" + isLast
                + ", first load=" + firstLoad + ", after " + elapsed() + " ms");
    }

    private static long elapsed() {
        return loadStart == 0 ? -1 : SystemClock.elapsedRealtime() - loadStart;
    }
}
