/*
 * When run, it flattens the held shelf list with ungroupAll2 and reports the result as book
 * exposures. The list is kept by reference, so later changes to it show in the report.
 */
package com.uc.application.novel.bookshelf.home.page;

import java.util.List;

import bookshelf.stat.BookShelfStatHelper;
import app.bookshelf.BookShelfItemsKt;

public final class ReportBooksExposeRunnable implements Runnable {
    public final List items;

    public ReportBooksExposeRunnable(List list) {
        this.items = list;
    }

    @Override
    public final void run() {
        List ungroupAll2 = BookShelfItemsKt.ungroupAll2(this.items);
        BookShelfStatHelper.reportBooksExpose(ungroupAll2);
    }
}
