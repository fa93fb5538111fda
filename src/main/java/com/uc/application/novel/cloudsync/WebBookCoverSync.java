/*
 * Finds web novels on the bookshelf and in reading history that have a title but no cover URL, and
 * asks the ad service's cover upload for their covers by sending name and author. syncCovers does
 * its work only while a stored flag is unset, then sets it: it builds one request from shelf books
 * and groups and another from history, and hands each off with a callback that holds the filtered
 * objects. The single-item entry points post background tasks instead. filterWebBooksWithoutCover
 * narrows a mixed list, and fillCoverRequest turns it into capped, deduplicated request entries.
 */
package com.uc.application.novel.cloudsync;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.bookshelf.facade.BookShelfFacadeManager;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.ShelfItem;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;
import app.sync2.CloudSyncSwitch;
import group.BookGroup;
import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class WebBookCoverSync {
    /**
     * Published through double-checked locking in getInstance; volatile makes the constructed
     * object visible to threads that read it without taking the lock.
     */
    private static volatile WebBookCoverSync instance;

    /**
     * Book ids already handed to a history cover task; syncAddHistoryBookCover adds each id here
     * before posting and returns early for any id already present.
     */
    private HashSet<String> syncingBookIds = new HashSet<>();

    public static final int INITIAL_STATE = 0;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static WebBookCoverSync getInstance() {
        if (instance == null) {
            synchronized (WebBookCoverSync.class) {
                if (instance == null) {
                    instance = new WebBookCoverSync();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps web novels that have a title but an empty cover URL, from three element kinds: a
     * ShelfItem is tested directly, a BookGroup contributes each qualifying item it holds while
     * the group itself is never added, and a NovelReadHistoryInfo is tested by book name. Elements
     * of any other type are dropped. The result is flat, holding only ShelfItem and
     * NovelReadHistoryInfo objects in input order.
     */
    private List<Object> filterWebBooksWithoutCover(@NonNull List<Object> historyInfoList) {
        List<Object> result = new ArrayList<>();
        for (Object obj : historyInfoList) {
            if (obj instanceof ShelfItem) {
                ShelfItem is = (ShelfItem) obj;
                if (TextUtils.isEmpty(is.getTitle())) {
                    continue;
                }
                if (!is.isWebNovel()) {
                    continue;
                }
                if (!TextUtils.isEmpty(is.getCoverUrl())) {
                    continue;
                }
                result.add(is);
            } else if (obj instanceof BookGroup) {
                BookGroup bookGroup = (BookGroup) obj;
                // A group with no items adds nothing.
                if (!CollectionUtils.isEmpty(bookGroup.getItems())) {
                    for (ShelfItem bookInfo : bookGroup.getItems()) {
                        if (TextUtils.isEmpty(bookInfo.getTitle())) {
                            continue;
                        }
                        if (!bookInfo.isWebNovel()) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(bookInfo.getCoverUrl())) {
                            continue;
                        }
                        result.add(bookInfo);
                    }
                }
            } else if (obj instanceof NovelReadHistoryInfo) {
                NovelReadHistoryInfo historyInfo = (NovelReadHistoryInfo) obj;
                if (TextUtils.isEmpty(historyInfo.getBookName())) {
                    continue;
                }
                if (!historyInfo.isWebNovel()) {
                    continue;
                }
                if (!TextUtils.isEmpty(historyInfo.getCoverUrl())) {
                    continue;
                }
                result.add(historyInfo);
            }
        }
        return result;
    }

    /**
     * Turns candidates into request entries, repeating the title, web-novel and cover checks, so
     * it gives the same entries whether or not the list was filtered first. Each entry is keyed as
     * name plus "_" plus author, with an empty author read as "", and a key seen before is
     * skipped: two shelf items titled Foo, one with a null author and one with an empty author,
     * both give Foo_ and only the first is sent. The list is set on body even when empty.
     */
    private void fillCoverRequest(@NonNull WebBookCoverRequestBody body, List<Object> targetList) {
        List<WebBookCoverRequestBody.WebBook> books = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        for (Object obj : targetList) {
            // The count is checked only before each top-level element, so all items of one group
            // are looped before this check runs again.
            if (books.size() >= 10) {
                break;
            }

            if (obj instanceof ShelfItem) {
                ShelfItem item = (ShelfItem) obj;
                // For shelf items a null or empty author becomes "" in both the dedup key and
                // clientAuthor.
                String authorName = "";
                if (!TextUtils.isEmpty(item.getAuthor())) {
                    authorName = item.getAuthor();
                }

                if (TextUtils.isEmpty(item.getTitle())) {
                    continue;
                }
                if (!item.isWebNovel()) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.getCoverUrl())) {
                    continue;
                }
                if (set.contains(item.getTitle() + "_" + authorName)) {
                    continue;
                }
                WebBookCoverRequestBody.WebBook book = new WebBookCoverRequestBody.WebBook();
                book.setBookName(item.getTitle());
                book.setClientAuthor(authorName);
                books.add(book);
                set.add(item.getTitle() + "_" + authorName);
            } else if (obj instanceof BookGroup) {
                BookGroup bookGroup = (BookGroup) obj;
                if (!CollectionUtils.isEmpty(bookGroup.getItems())) {
                    for (ShelfItem item : bookGroup.getItems()) {
                        String authorName = "";
                        if (!TextUtils.isEmpty(item.getAuthor())) {
                            authorName = item.getAuthor();
                        }

                        if (TextUtils.isEmpty(item.getTitle()))
                            continue;
                        if (!item.isWebNovel()) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(item.getCoverUrl())) {
                            continue;
                        }
                        if (set.contains(item.getTitle() + "_" + authorName)) {
                            continue;
                        }
                        WebBookCoverRequestBody.WebBook book = new WebBookCoverRequestBody.WebBook();
                        book.setBookName(item.getTitle());
                        book.setClientAuthor(authorName);
                        books.add(book);
                        set.add(item.getTitle() + "_" + authorName);
                    }
                }
            } else if (obj instanceof NovelReadHistoryInfo) {
                NovelReadHistoryInfo historyInfo = (NovelReadHistoryInfo) obj;
                if (TextUtils.isEmpty(historyInfo.getBookName())) {
                    continue;
                }
                String authorName = "";
                if (!TextUtils.isEmpty(historyInfo.getAuthorName())) {
                    authorName = historyInfo.getAuthorName();
                }
                if (!historyInfo.isWebNovel()) {
                    continue;
                }
                if (!TextUtils.isEmpty(historyInfo.getCoverUrl())) {
                    continue;
                }
                // Only history entries whose read type is 0 are requested; others are skipped even
                // when they lack a cover.
                if (historyInfo.getReadType() != 0) {
                    continue;
                }
                if (set.contains(historyInfo.getBookName() + "_" + authorName)) {
                    continue;
                }
                WebBookCoverRequestBody.WebBook book = new WebBookCoverRequestBody.WebBook();
                book.setBookName(historyInfo.getBookName());
                book.setClientAuthor(historyInfo.getAuthorName());
                books.add(book);
                set.add(historyInfo.getBookName() + "_" + authorName);
            }
        }
        body.setBooks(books);
    }

    /**
     * Requests a cover for one history entry on a background thread. It does nothing when the
     * cloud-sync master switch is off, the entry or its book id is missing, or there is no
     * network. Because the id goes into syncingBookIds before posting, a repeat call for the same
     * id returns without posting another task.
     */
    public void syncAddHistoryBookCover(NovelReadHistoryInfo historyInfo) {
        if (!CloudSyncSwitch.isMasterSwitchOn()) {
            return;
        }
        if (historyInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(historyInfo.getBookId())) {
            return;
        }

        if(!NetworkUtil.isConnected()) {
            Log.e("f", "syncAddHistoryWebBookCover: network error");
            return;
        }

        HashSet<String> ids = syncingBookIds;
        if (ids.contains(historyInfo.getBookId())) {
            return;
        }

        ids.add(historyInfo.getBookId());
        ThreadManager.post(new HistoryCoverSyncTask(this, historyInfo));
    }

    /**
     * Posts a cover task for one shelf item when sync is on and the network is up; unlike the
     * history path it records nothing in flight, so repeated calls post repeated tasks.
     */
    public void syncShelfItemCover(ShelfItem item) {
        if (!CloudSyncSwitch.isMasterSwitchOn()) {
            return;
        }
        if (!NetworkUtil.isConnected()) {
            return;
        }
        ThreadManager.post(new ShelfCoverSyncTask(this, item));
    }

    public static void syncCovers(WebBookCoverSync syncer) {
        // only sync once
        if (KeyValueStore.getBoolean("isSyncWebNovelCover", false)) {
            return;
        }
        // Returning here leaves the flag unset, so a later call made with a network connection
        // runs the whole sync again.
        if (!NetworkUtil.isConnected()) {
            return;
        }

        // Creates and registers a shelf facade manager when none exists, re-checking under its
        // lock so concurrent callers end up with one instance.
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }

        List<?> bookList = manager.getFacade2().getAllBookAndGroups();
        // Copied into a List<Object> so the mixed books and groups can go through the filter.
        List<Object> shelfList = new ArrayList<>(bookList);
        WebBookCoverRequestBody body = new WebBookCoverRequestBody();
        if (!CollectionUtils.isEmpty(shelfList)) {
            List<Object> shelfItemList = syncer.filterWebBooksWithoutCover(shelfList);
            syncer.fillCoverRequest(body, shelfItemList);
            if (!CollectionUtils.isEmpty(body.getBooks())) {
                // The callback receives the filtered shelf objects alongside the request.
                NovelSDKEngine.getInstance().getAdService().uploadCover(body, new ShelfCoverCallback(syncer, shelfItemList));
            }
        }

        // Refreshes the stats service before reading all history from it.
        NovelSDKEngine.getInstance().getStatsService().refresh();
        Collection<?> historyInfoList = NovelSDKEngine.getInstance().getStatsService().getAllHistory();
        List<Object> historyList = new ArrayList<>(historyInfoList);
        // Reversed before filtering, so elements from the end of the returned collection come
        // first and are the ones kept once the cap of ten is reached.
        Collections.reverse(historyList);
        WebBookCoverRequestBody historyBody = new WebBookCoverRequestBody();
        // An empty history yields a body with no books, so the upload below is skipped.
        List<Object> historyItemList = syncer.filterWebBooksWithoutCover(historyList);
        syncer.fillCoverRequest(historyBody, historyItemList);
        if (!CollectionUtils.isEmpty(historyBody.getBooks())) {
            NovelSDKEngine.getInstance().getAdService().uploadCover(historyBody, new HistoryCoverCallback(syncer, historyItemList));
        }
        // Set after both requests are issued or skipped, whether or not any book was sent, so
        // later calls return at the first check.
        KeyValueStore.putBoolean("isSyncWebNovelCover", true);
    }

}
