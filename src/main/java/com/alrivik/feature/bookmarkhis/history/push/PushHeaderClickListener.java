/*
 * Passes the first visible child position, reported when the pinned-header list stops scrolling,
 * to PushView, which stores it in the shared position tracker.
 */
package com.alrivik.feature.bookmarkhis.history.push;

import com.alrivik.ui.widget.PinnedHeaderListView;

public final class PushHeaderClickListener implements PinnedHeaderListView.PinnedScrollIdleListener {
    @Override
    public final void onScrollIdle(int firstVisibleChild) {
        PushView.onHeaderClick(firstVisibleChild);
    }
}
