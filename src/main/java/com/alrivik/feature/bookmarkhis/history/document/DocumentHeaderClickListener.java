/*
 * Forwards a pinned-header tap to DocumentView.deleteHistoryAt, passing along the int it receives
 * unchanged.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import com.alrivik.ui.widget.PinnedHeaderListView;

public final class DocumentHeaderClickListener implements PinnedHeaderListView.OnHeaderClickListener {
    @Override
    public final void onHeaderClick(int i) {
        DocumentView.deleteHistoryAt(i);
    }
}
