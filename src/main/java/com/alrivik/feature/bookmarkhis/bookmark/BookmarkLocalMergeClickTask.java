/*
 * Runnable wrapper that reports the local merge button click statistic.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

public final class BookmarkLocalMergeClickTask implements Runnable {
    @Override
    public final void run() {
        BookmarkStats.reportLocalMergeClick();
    }
}
