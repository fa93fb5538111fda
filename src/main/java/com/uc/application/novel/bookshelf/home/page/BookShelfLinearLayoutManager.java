/*
 * Linear layout manager that, once a layout pass completes, reports the finished page to
 * BookShelfMonitor for the current Syq source type and then stores that type as the page's Syq
 * state.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.application.novel.bookshelf.home.BookShelfMonitor;

class BookShelfLinearLayoutManager extends LinearLayoutManager {

    final BookShelfNativePage page;

    BookShelfLinearLayoutManager(BookShelfNativePage page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // -1 means no source type, so nothing is reported. Type 1 is reported on every pass with
        // its cache flag. Other types are reported only when they differ from the stored state, so
        // each is reported once until the state changes.
        if (BookShelfNativePage.getSyqSourceType(page) != -1) {
            if (BookShelfNativePage.getSyqSourceType(page) == 1) {
                BookShelfMonitor.onPageFinished(BookShelfNativePage.getSyqSourceType(page), BookShelfNativePage.isCurSyqFromCache(page));
            } else if (BookShelfNativePage.getSyqSourceType(page) != BookShelfNativePage.getSyqState(page)) {
                BookShelfMonitor.onPageFinished(BookShelfNativePage.getSyqSourceType(page), false);
            }
            BookShelfNativePage.setSyqState(page, BookShelfNativePage.getSyqSourceType(page));
        }
    }
}
