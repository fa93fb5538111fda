package com.alrivik.feature.readingcenter.novel.bookstore;

/**
 * Whether the bookstore page must reload its content the next time it shows. The reading hub
 * clears it when it comes back to the foreground.
 */
public final class BookStoreRefresher {

    private static volatile boolean sNeedRefresh;

    private BookStoreRefresher() {
    }

    public static void setNeedRefresh(boolean needRefresh) {
        sNeedRefresh = needRefresh;
    }

    public static boolean isNeedRefresh() {
        return sNeedRefresh;
    }
}
