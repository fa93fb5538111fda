/*
 * Grid layout manager for the books list that, after each completed layout pass, stores the books
 * recycler's height in the page and refreshes the sheet's half-expanded ratio when that height has
 * changed. It then asks the page's Syq action listener to measure span heights.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.Logger;

class BookShelfGridLayoutManager extends GridLayoutManager {

    final BookShelfNativePage page;

    BookShelfGridLayoutManager(BookShelfNativePage page, Context context, int column) {
        super(context, column);
        this.page = page;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // -1 means no height is stored yet, so the first pass only records it. Later passes
        // refresh the ratio only when the height differs, e.g. a stored 800 followed by a height
        // of 760.
        if (BookShelfNativePage.getSelectedSyqPosition(page) == -1) {
            BookShelfNativePage.setSelectedSyqPosition(page, BookShelfNativePage.getBooksRecycler(page).getHeight());
        } else if (BookShelfNativePage.getSelectedSyqPosition(page) != BookShelfNativePage.getBooksRecycler(page).getHeight()) {
            BookShelfNativePage.setSelectedSyqPosition(page, BookShelfNativePage.getBooksRecycler(page).getHeight());
            BookShelfNativePage.refreshHalfExpandedRatio(page);
        }
        if (BookShelfNativePage.getBooksAdapter(page) != null) {
            Logger.e("BookShelfTracer", "BookShelf onLayoutCompleted, items count: " + BookShelfNativePage.getBooksAdapter(page).getItemSize());
        }
        BookShelfNativePage.getSyqActionListener(page).measureSpanHeights();
    }
}
