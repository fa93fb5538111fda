/*
 * Looks up whether one chapter is cached for the adapter's current user and book. It then posts a
 * CatalogColorUpdater through TrackerService to apply the answer to the row's title and icon
 * views.
 */
package com.norveza.novel.platform.reader.catalog.base;

import android.widget.ImageView;
import android.widget.TextView;

import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import locator.ServiceLocator;
import app.service.api.TrackerService;

public final class CacheCheckTask implements Runnable {

    public final BaseCatalogAdapter adapter;

    public final ImageView iconView;

    public final TextView titleView;

    public final WebNovelChapterInfo bookInfo;

    public CacheCheckTask(BaseCatalogAdapter baseCatalogAdapter, WebNovelChapterInfo webNovelChapterInfo, TextView textView, ImageView imageView) {
        this.adapter = baseCatalogAdapter;
        this.bookInfo = webNovelChapterInfo;
        this.titleView = textView;
        this.iconView = imageView;
    }

    @Override
    public final void run() {
        BaseCatalogAdapter adapter = this.adapter;
        WebNovelChapterInfo webNovelChapterInfo = this.bookInfo;
        TextView textView = titleView;
        ImageView imageView = iconView;
        // The ids are read from the adapter when the task runs, not when it was queued, so they
        // follow any book info set in between.
        String userId = adapter.readBookInfo.getUserId();
        String bookId = adapter.readBookInfo.getBookId();
        boolean z = false;
        // A null chapter is treated as not cached, with no lookup.
        if (webNovelChapterInfo != null) {
            z = BookChapterFacade.getInstance().hasCachedBook(userId, bookId, webNovelChapterInfo.getUrl());
        }
        ServiceLocator.get(TrackerService.class).post(new CatalogColorUpdater(adapter, textView, webNovelChapterInfo, z, imageView));
    }
}
