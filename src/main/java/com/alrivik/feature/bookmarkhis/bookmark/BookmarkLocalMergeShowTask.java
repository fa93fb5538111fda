/*
 * Runnable wrapper that reports the local merge button exposure statistic.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

public final class BookmarkLocalMergeShowTask implements Runnable {
    @Override
    public final void run() {
        BookmarkStats.reportLocalMergeShow();
    }
}
