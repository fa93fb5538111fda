/*
 * Forwards the pinned list's scroll-idle index to HistoryView's static handler, which passes it on
 * to the history sync manager.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.alrivik.ui.widget.PinnedHeaderListView;

public final class ScrollIdleListener implements PinnedHeaderListView.PinnedScrollIdleListener {
    @Override
    public final void onScrollIdle(int index) {
        HistoryView.onScrollIdle(index);
    }
}
