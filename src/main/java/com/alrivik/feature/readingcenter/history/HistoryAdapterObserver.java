/*
 * Forwards each full data-set change of the history list adapter to the page, which then re-checks
 * its last visible position.
 */
package com.alrivik.feature.readingcenter.history;

import androidx.recyclerview.widget.RecyclerView;

public final class HistoryAdapterObserver extends RecyclerView.AdapterDataObserver {
    final NativeNovelHistoryPage page;

    HistoryAdapterObserver(NativeNovelHistoryPage page) {
        this.page = page;
    }

    @Override
    public void onChanged() {
        page.judgeLastVisiblePos();
    }
}
