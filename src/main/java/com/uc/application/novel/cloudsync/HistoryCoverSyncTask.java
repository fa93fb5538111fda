/*
 * Builds a one-book cover request from a history entry's book name and author and sends it through
 * the ad service's uploadCover. AddHistoryCoverCallback then applies the reply to that entry.
 * Unlike ShelfCoverSyncTask, it sends the request without checking whether the entry already has a
 * cover or a name.
 */
package com.uc.application.novel.cloudsync;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;

import java.util.ArrayList;

public final class HistoryCoverSyncTask implements Runnable {
    public final WebBookCoverSync coverSyncManager;
    public final NovelReadHistoryInfo info;

    public HistoryCoverSyncTask(WebBookCoverSync webBookCoverSync, NovelReadHistoryInfo novelReadHistoryInfo) {
        this.coverSyncManager = webBookCoverSync;
        this.info = novelReadHistoryInfo;
    }

    @Override
    public final void run() {
        WebBookCoverSync webBookCoverSync = this.coverSyncManager;
        NovelReadHistoryInfo novelReadHistoryInfo = this.info;
        // getClass() throws NullPointerException when the manager is null, so the task fails
        // before any request is built.
        webBookCoverSync.getClass();
        WebBookCoverRequestBody.WebBook webBook = new WebBookCoverRequestBody.WebBook();
        webBook.setBookName(novelReadHistoryInfo.getBookName());
        // The entry's author goes into clientAuthor, the field AddShelfCoverCallback later
        // compares; the author field of the request is left unset.
        webBook.setClientAuthor(novelReadHistoryInfo.getAuthorName());
        ArrayList arrayList = new ArrayList();
        arrayList.add(webBook);
        WebBookCoverRequestBody webBookCoverRequestBody = new WebBookCoverRequestBody();
        webBookCoverRequestBody.setBooks(arrayList);
        NovelSDKEngine.getInstance().getAdService().uploadCover(webBookCoverRequestBody, new AddHistoryCoverCallback(webBookCoverSync, novelReadHistoryInfo));
    }
}
