/*
 * Connects pull-to-refresh events to the page. While the header moves, it shifts the bottom sheet
 * up by the drag offset and relays the sheet out. On refresh, it clears the Syq state, reloads the
 * shelf and reports the click.
 */
package com.uc.application.novel.bookshelf.home.page;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import bookshelf.stat.BookShelfStatHelper;

class BookShelfRefreshListener extends SimpleMultiListener {

    final BookShelfNativePage page;

    BookShelfRefreshListener(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public void onHeaderMoving(RefreshHeader view, boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        BookShelfNativePage.getBottomSheetView(page).setTranslationY(-offset);
        BookShelfNativePage.refreshSheetLayout(page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout newState) {
        // Setting -1 makes the next non-(-1) source type differ from the stored state, so the
        // linear layout manager reports the next page finish.
        BookShelfNativePage.setSyqState(page, -1);
        BookShelfNativePage.getViewModel(page).reloadShelf();
        BookShelfStatHelper.reportRefreshClick();
    }
}
