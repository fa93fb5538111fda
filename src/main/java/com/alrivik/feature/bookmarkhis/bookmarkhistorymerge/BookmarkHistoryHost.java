/*
 * Declares a host contract: dismissing itself and reporting an integer top margin.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

public interface BookmarkHistoryHost {
    void dismissHost();

    int getTopMargin();
}
