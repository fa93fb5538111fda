/*
 * Requests a cover for one shelf item through the ad service's uploadCover, with
 * AddShelfCoverCallback applying the reply. A request is sent only for a web novel that has no
 * cover URL yet and has a non-empty title. Other items are skipped silently, so running the task
 * again after a cover is set does nothing.
 */
package com.uc.application.novel.cloudsync;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;

import weakref.CollectionUtils;

public final class ShelfCoverSyncTask implements Runnable {
    public final WebBookCoverSync coverSyncManager;
    public final ShelfItem item;

    public ShelfCoverSyncTask(WebBookCoverSync coverSync, ShelfItem item) {
        this.coverSyncManager = coverSync;
        this.item = item;
    }

    @Override
    public final void run() {
        WebBookCoverSync coverSync = this.coverSyncManager;
        // getClass() throws NullPointerException when the manager is null, so the task stops
        // before the item is inspected.
        coverSync.getClass();
        ShelfItem shelfItem = this.item;
        // Example: a web novel with a cover URL, or one with an empty title, fails this test and
        // no request is made; a missing author does not block the request.
        if (shelfItem != null && shelfItem.isWebNovel() && TextUtils.isEmpty(shelfItem.getCoverUrl()) && !TextUtils.isEmpty(shelfItem.getTitle())) {
            String title = shelfItem.getTitle();
            String author = shelfItem.getAuthor();
            ArrayList arrayList = new ArrayList();
            WebBookCoverRequestBody.WebBook webBook = new WebBookCoverRequestBody.WebBook();
            webBook.setBookName(title);
            webBook.setClientAuthor(author);
            arrayList.add(webBook);
            WebBookCoverRequestBody webBookCoverRequestBody = new WebBookCoverRequestBody();
            webBookCoverRequestBody.setBooks(arrayList);
            // The list built above always holds one book, so this check passes on every path that
            // reaches it.
            if (!CollectionUtils.isEmpty(webBookCoverRequestBody.getBooks())) {
                NovelSDKEngine.getInstance().getAdService().uploadCover(webBookCoverRequestBody, new AddShelfCoverCallback(coverSync, shelfItem));
            }
        }
    }
}
