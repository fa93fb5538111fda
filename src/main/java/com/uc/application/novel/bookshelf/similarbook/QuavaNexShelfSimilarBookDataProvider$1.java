/*
 * Builds, on a worker thread, the list of shelf books offered for similar-book recommendations and
 * delivers it to the callback on the main thread. It uses the given group's books, or the whole
 * shelf when groupId is empty or no group book list is found. It drops local, comic and
 * cloud-drive books, and also web and NorveZa novels unless config switches allow them. Picked
 * books go first, and each remaining ShelfItem becomes a Books entry. The callback gets code 0
 * with a non-empty list, otherwise -1 with null or an empty list.
 */
package com.uc.application.novel.bookshelf.similarbook;

import android.text.TextUtils;

import app.config3.ConfigReader;

import com.bravadex.android.templates.data.Books;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.bookshelf.BookShelfItemsKt;
import app.bookshelf.DelegatingBookShelfFacade;
import app.bookshelf.facade.BookShelfFacadeManager;
import app.shelf.identifier.ShelfGroupIdentifier;
import group.BookGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QuavaNexShelfSimilarBookDataProvider$1 implements Runnable {
    final String groupId;
    final SimilarBookUtils.SimilarBooksCallback callback;
    /**
     * Raw list read from the bundle; its elements are cast to QuavaNexShelfSelectInfo when
     * iterated.
     */
    final ArrayList selectInfos;
    final boolean fromPostWindow;

    QuavaNexShelfSimilarBookDataProvider$1(String groupId, SimilarBookUtils.SimilarBooksCallback callback, ArrayList selectInfos, boolean fromPostWindow) {
        this.groupId = groupId;
        this.callback = callback;
        this.selectInfos = selectInfos;
        this.fromPostWindow = fromPostWindow;
    }

    @Override
    public void run() {
        List userItems;
        if (!TextUtils.isEmpty(groupId)) {
            // lazily create the shared shelf center
            BookShelfFacadeManager center = BookShelfFacadeManager.peekInstance();
            // The second peek under the lock lets a thread that lost the race reuse the instance
            // the other thread has just set.
            if (center == null) {
                synchronized (BookShelfFacadeManager.getLock()) {
                    center = BookShelfFacadeManager.peekInstance();
                    if (center == null) {
                        center = BookShelfFacadeManager.getInstance();
                        BookShelfFacadeManager.setInstance(center);
                    }
                }
            }
            DelegatingBookShelfFacade service = center.currentFacade();
            BookGroup group = (BookGroup) service.getGroup(new ShelfGroupIdentifier(this.groupId));
            // A missing group, or a group whose book list is null, falls back to the whole shelf
            // below. An empty group list does not fall back, and ends in the -1 callback at the
            // end.
            userItems = group != null ? group.getBooks() : null;
        } else {
            userItems = null;
        }
        if (userItems == null) {
            // Same lazy creation as above, needed because the group branch may have been skipped.
            BookShelfFacadeManager center = BookShelfFacadeManager.peekInstance();
            if (center == null) {
                synchronized (BookShelfFacadeManager.getLock()) {
                    center = BookShelfFacadeManager.peekInstance();
                    if (center == null) {
                        center = BookShelfFacadeManager.getInstance();
                        BookShelfFacadeManager.setInstance(center);
                    }
                }
            }
            userItems = center.currentFacade().getAllBooks();
        }
        if (userItems != null && !userItems.isEmpty()) {
            // Copied, so the loop works on its own list rather than the list returned by the
            // facade.
            List<ShelfItem> items = new ArrayList(userItems);
            List<ShelfItem> filteredItems = new ArrayList();
            // Maps each picked book by its key, for example "b12_1" for audio book b12; a later
            // duplicate key replaces the earlier entry.
            Map<String, QuavaNexShelfSelectInfo> shelfSelectInfos = new HashMap();
            Map<String, ShelfItem> shelfItems = new HashMap();
            if (selectInfos != null && !selectInfos.isEmpty()) {
                for (QuavaNexShelfSelectInfo selectInfo : (ArrayList<QuavaNexShelfSelectInfo>) selectInfos) {
                    if (selectInfo != null) {
                        shelfSelectInfos.put(SimilarBookUtils.buildSelectKey(selectInfo.getBookId(), selectInfo.isAudio()), selectInfo);
                    }
                }
            }
            for (ShelfItem item : items) {
                if (item != null && !item.isLocalBook() && !item.isComics() && !item.isCloudDriveBook()) {
                    // Outside the post window, a web novel needs a bind source and the
                    // webBookShowSimilarBooksEntrance switch turned on; non-web books pass this
                    // check either way.
                    if (fromPostWindow || ((!item.isWebNovel() || item.hasBookSource()) && (ConfigReader.getBoolean("webBookShowSimilarBooksEntrance", false) || !item.isWebNovel()))) {
                        // NorveZa novels need their own switch, even from the post window.
                        boolean hasEntrance = ConfigReader.getBoolean("sqBookShowSimilarBooksEntrance", false) || !item.isNorveZaNovel();
                        if (hasEntrance) {
                            String key = SimilarBookUtils.buildSelectKey(item.getBookId(), item.isAudioBook());
                            // Matching picked items are also added to filteredItems; the
                            // shelfItems lookup keeps them out of needShowItems below.
                            if (shelfSelectInfos.containsKey(key)) {
                                shelfItems.put(key, item);
                            }
                            filteredItems.add(item);
                        }
                    }
                }
            }
            // No eligible book: report null with -1 on the main thread and stop.
            if (filteredItems.isEmpty()) {
                ThreadManager.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(null, -1);
                        }
                    }
                });
                return;
            }
            List<ShelfItem> needShowItems = new ArrayList();
            List<ShelfItem> pickItems = new ArrayList();
            // With no picks, every eligible book goes into the list that is sorted below.
            if (selectInfos == null || selectInfos.isEmpty()) {
                needShowItems.addAll(filteredItems);
            } else {
                for (ShelfItem item2 : filteredItems) {
                    String key2 = SimilarBookUtils.buildSelectKey(item2.getBookId(), item2.isAudioBook());
                    // Skips picked books, because they are added back at the front.
                    if (!(TextUtils.isEmpty(key2) || shelfItems.containsKey(key2))) {
                        needShowItems.add(item2);
                    }
                }
                // A pick that matches no eligible item is dropped.
                for (QuavaNexShelfSelectInfo info : (ArrayList<QuavaNexShelfSelectInfo>) selectInfos) {
                    ShelfItem item3 = (ShelfItem) shelfItems.get(SimilarBookUtils.buildSelectKey(info.getBookId(), info.isAudio()));
                    if (item3 != null) {
                        pickItems.add(item3);
                    }
                }
            }
            BookShelfItemsKt.sortBooks(needShowItems);
            BookShelfItemsKt.sortBooks(pickItems);
            // Picked books go first and each group is sorted on its own: for picks B and D among A
            // to E, the list becomes sorted B, D followed by sorted A, C, E.
            needShowItems.addAll(0, pickItems);
            final List<Books> result = new ArrayList();
            for (ShelfItem item4 : needShowItems) {
                if (item4 != null) {
                    if (item4.isWebNovel()) {
                        if (fromPostWindow) {
                            Books book = new Books();
                            book.setLocalBookType(4);
                            book.setBookName(item4.getTitle());
                            // Web novels get a fixed default cover instead of the item's own cover
                            // URL.
                            book.setCoverUrl("https://images.example/novel/bookshelf_cover_default.png");
                            book.setWebNovelId(ShelfItem.getWebNovelId(item4.getBindSource()));
                            book.setCatalogUrl(item4.getCatalogUrl());
                            result.add(book);
                        } else {
                            String sourceJson = item4.getCopyrightBook();
                            if (!TextUtils.isEmpty(sourceJson)) {
                                CopyrightBookInfo copyrightBookInfo = CopyrightBookInfo.fromJson(sourceJson);
                                if (copyrightBookInfo != null) {
                                    Books book2 = new Books();
                                    book2.setLocalBookType(4);
                                    book2.setBookId(copyrightBookInfo.bookId);
                                    book2.setBookName(item4.getTitle());
                                    book2.setCoverUrl("https://images.example/novel/bookshelf_cover_default.png");
                                    result.add(book2);
                                }
                            }
                        }
                    } else {
                        // Other books become type 1 entries with both ids, title, cover, author
                        // and whether to open as audio.
                        Books book3 = new Books();
                        book3.setLocalBookType(1);
                        book3.setBookId(item4.getBookId());
                        book3.setSourceBookId(item4.getSourceBookId());
                        book3.setBookName(item4.getTitle());
                        book3.setCoverUrl(item4.getCoverUrl());
                        book3.setOpenAudio(item4.isAudioBook());
                        book3.setAuthorName(item4.getAuthor());
                        result.add(book3);
                    }
                }
            }
            ThreadManager.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Conversion can drop every web novel, so the result may still be empty here;
                    // that case is reported with -1.
                    if (result.isEmpty()) {
                        if (callback != null) {
                            callback.onResult(result, -1);
                        }
                    } else if (callback != null) {
                        callback.onResult(result, 0);
                    }
                }
            });
            return;
        }
        // Reached when the shelf lookup gave a null or empty list.
        ThreadManager.postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(null, -1);
                }
            }
        });
    }
}
