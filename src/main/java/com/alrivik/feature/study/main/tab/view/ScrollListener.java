package com.alrivik.feature.study.main.tab.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Counts the pages of the tips dialog the user has scrolled into view: the count only grows, up to
 * the last page that has been visible.
 */
final class ScrollListener extends RecyclerView.OnScrollListener {
    private final CommonPageDialogView dialogView;

    ScrollListener(CommonPageDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int seen = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1;
        if (seen > CommonPageDialogView.getExposureCount(dialogView)) {
            CommonPageDialogView.setExposureCount(dialogView, seen);
        }
    }
}
