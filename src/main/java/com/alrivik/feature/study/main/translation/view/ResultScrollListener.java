package com.alrivik.feature.study.main.translation.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the page indicator and the bottom bar of the translation result window in step while the
 * pages are dragged: as soon as another page is fully in view, both show it, before the list
 * settles and the page index is published.
 */
class ResultScrollListener extends RecyclerView.OnScrollListener {

    private final TransResultWindow window;

    ResultScrollListener(TransResultWindow window) {
        this.window = window;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || position == TransResultWindow.currentIndexOf(window)) {
            return;
        }
        TransResultWindow.updateIndicatorOf(window, position);
        TransResultWindow.updateBottomBarOf(window, position);
    }
}
