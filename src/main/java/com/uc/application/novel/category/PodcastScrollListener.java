/*
 * Scroll listener for the podcast category page: on every scroll it reads the list's absolute
 * vertical offset, not dy, and hands it to CategorySubWindow.updateGradientOffset.
 */
package com.uc.application.novel.category;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class PodcastScrollListener extends RecyclerView.OnScrollListener {

    final CategorySubWindow window;

    PodcastScrollListener(CategorySubWindow subWindow) {
        this.window = subWindow;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int offset = recyclerView.computeVerticalScrollOffset();
        CategorySubWindow.updateGradientOffset(window, offset);
    }
}
