/*
 * Runs after a layout pass of the native history page. Once the list is ready, it sets the
 * pull-to-refresh view's has-more flag from the data manager, then unregisters itself and clears
 * the page's layoutDone flag.
 */
package com.alrivik.feature.readingcenter.history;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class HistoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NativeNovelHistoryPage page;

    HistoryLayoutListener(NativeNovelHistoryPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        // While the adapter has items but the list has not laid out any child yet, it returns and
        // waits for a later layout pass.
        if (page.getAdapterCount() != 0) {
            ViewGroup recyclerView = page.getRecyclerView();
            if (recyclerView != null && recyclerView.getChildCount() == 0) {
                return;
            }
        }
        page.pullRefreshView.setHasMoreData(page.dataManager.hasMore());
        ViewGroup recyclerView = page.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.getChildCount();
        }
        page.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        page.layoutDone = false;
    }
}
