package com.norveza.novel.platform.reader.statistic;

import android.util.Log;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * Records why a book failed to open: the error kind (6 = local file missing, 8 = open error),
 * the error's message or code, the book and the chapter being opened. The tree names no
 * statistic event for it, so it goes to the log.
 */
public final class OpenBookErrorStat {

    private static final String TAG = "OpenBookErrorStat";

    private OpenBookErrorStat() {
    }

    public static void report(int errorKind, String message, ReadBookInfo info, String chapterId) {
        String bookId = info != null ? info.getBookId() : "";
        int bookType = info != null ? info.getType() : 0;
        Log.e(TAG, "open book error kind=" + errorKind + " msg=" + message + " book=" + bookId
                + " type=" + bookType + " chapter=" + chapterId);
    }
}
