/*
 * Turns bookshelf items into id:type:progress strings and reports them through ReachEventReporter.
 * sendAddedItem and sendRemovedItem each report a single key from buildUploadKey, with event codes
 * 1 and 2. syncBookShelfData reports up to 100 keys for the whole shelf under code 0, guarded by a
 * per-user date preference. It gathers the books on a ThreadManager worker and hands the report to
 * ThreadManager.post. The sync loop rebuilds the key rules inline and also drops duplicate ids.
 */
package com.uc.application.novel.bookshelf.accs;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bookshelf.facade.BookShelfFacadeManager;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.bookshelf.BookShelfItemsKt;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.reach.ReachEventReporter;

import login.LoginManager;

import gv2.PreferenceManager2;

/**
 * 处理业务层阅读器小说书籍上传书架数据
 */
public class BookShelfDataUploadHelper {

    // 书籍ID:书籍类型:阅读进度
    // 书籍类型：0：书旗，1： web正版，2： web 非正版网址，3：只有书名
    static String normalizeProgress(String s) {
        return emptyIfNull(s);
    }

    /**
     * Treats the literal text null the same as a null reference, so the progress part of a key
     * never reads as the word null.
     */
    private static String emptyIfNull(@Nullable String s) {
        if (s == null || TextUtils.equals(s, "null")) {
            return "";
        }
        return s;
    }

    /**
     * 构建上传给服务端的数据key，失败返回null
     */
    private static String buildUploadKey(@NonNull ShelfItem item) {
        // Returns a key of the form id:type:progress, such as "12345:0:" when progress is null.
        // Returns null for a NorveZa book with no source id, or for an item that is neither NorveZa
        // nor web.
        if (item.isNorveZaNovel()) {
            // 书旗小说，书籍id:0:阅读记录
            final String sourceBookId = item.getSourceBookId();
            // A NorveZa book with no source id gets no key; the web forms below are not tried for
            // it.
            if (TextUtils.isEmpty(sourceBookId)) {
                return null;
            }
            return sourceBookId + ":0:" + emptyIfNull(item.getReadProgress());
        } else if (item.isWebNovel()) {
            // web 小说，书籍id:1:阅读记录
            if (item.hasBookSource()) {
                final String copyrightBook = item.getCopyrightBook();
                if (!TextUtils.isEmpty(copyrightBook)) {
                    final CopyrightBookInfo info = CopyrightBookInfo.fromJson(copyrightBook);
                    if (info != null && !TextUtils.isEmpty(info.bookId)) {
                        return info.bookId + ":1:" + emptyIfNull(item.getReadProgress());
                    }
                }
            }
            // web 非正版网址，网址:2:阅读记录
            final String webNovelId = ShelfItem.getWebNovelId(item.getBindSource());
            if (!TextUtils.isEmpty(webNovelId)) {
                try {
                    // An encoding failure here is swallowed, and the code falls through to the
                    // title form instead of giving up on the key.
                    return URLEncoder.encode(webNovelId, "UTF-8") + ":2:" + emptyIfNull(item.getReadProgress());
                } catch (Exception e) {
                    // ignored
                }
            }
            // web 非正版网址，只有书名:3:阅读记录
            if (!TextUtils.isEmpty(item.getTitle())) {
                try {
                    // Unlike the web-id branch, a failure here returns null, because no other form
                    // is left to try.
                    return URLEncoder.encode(item.getTitle(), "UTF-8") + ":3:" + emptyIfNull(item.getReadProgress());
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 通过ACCS上传一个添加进书架的数据
     */
    public static void sendAddedItem(ShelfItem item) {
        if (item == null) {
            return;
        }
        final String s = buildUploadKey(item);
        // A null or empty key means the item has no usable id, so no event is sent.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final ArrayList<String> list = new ArrayList<>();
        list.add(s);
        // Event code 1 reports an addition, and the list always holds just this one key.
        ReachEventReporter.reportShelfBookEvent(1, list);
    }

    /**
     * 通过ACCS上传一个删除进书架的数据
     */
    public static void sendRemovedItem(ShelfItem item) {
        if (item == null) {
            return;
        }
        final String s = buildUploadKey(item);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final ArrayList<String> list = new ArrayList<>();
        list.add(s);
        // Event code 2 reports a removal; the rest of the method is the same as sendAddedItem.
        ReachEventReporter.reportShelfBookEvent(2, list);
    }

    /**
     * 同步书架数据，通过ACCS
     */
    public static void syncBookShelfData() {
        // The last-send date is stored under a key that includes the user id, so each account is
        // tracked separately.
        final String userId = LoginManager.getInstance().getUserId();
        // 今日已经发送过了，不需要重复发送
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Dates are compared as yyyy-MM-dd text in the default locale. The default value
        // 0000-00-00 never matches a real date, so a user with no stored date goes on to the sync.
        // On a match, the same date is written back and nothing is sent.
        if (TextUtils.equals(today, PreferenceManager2.getInstance("novel").getString("novel_bookshelf_data_send_" + userId, "0000-00-00"))) {
            PreferenceManager2.getInstance("novel").putString("novel_bookshelf_data_send_" + userId, today);
            return;
        }
        // Reading the shelf and encoding the ids happen on the ThreadManager worker, not on the
        // calling thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Double-checked creation: peek without the lock, then check again under
                // BookShelfFacadeManager's lock, so two workers cannot both create and install a
                // manager.
                BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    synchronized (BookShelfFacadeManager.getLock()) {
                        manager = BookShelfFacadeManager.peekInstance();
                        if (manager == null) {
                            manager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(manager);
                        }
                    }
                }
                final List<ShelfItem> allBooks = manager.getFacade2().getAllBooks();
                if (allBooks == null || allBooks.isEmpty()) {
                    // 没有书籍就不上传
                    return;
                }
                // removeBooks is given a copy, so whatever it removes is taken from this list and
                // not from the one the facade returned.
                final ArrayList<ShelfItem> items = new ArrayList<>(allBooks);
                BookShelfItemsKt.removeBooks(items);

                final ArrayList<String> uploadsRef = new ArrayList<>();
                // Holds the raw, unencoded ids already collected. A book that appears twice is
                // uploaded once, and the 100-key cap counts distinct ids.
                final HashSet<String> idSet = new HashSet<>();

                int count = 0;
                for (ShelfItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    // NorveZa books keep type 0. Items that are neither NorveZa nor web keep an empty
                    // id and are skipped below.
                    int type = 0;
                    String id = "";
                    String progress = "";
                    if (item.isNorveZaNovel()) {
                        id = item.getSourceBookId();
                        progress = item.getReadProgress();
                    } else if (item.isWebNovel()) {
                        if (item.hasBookSource()) {
                            final String copyrightBook = item.getCopyrightBook();
                            if (!TextUtils.isEmpty(copyrightBook)) {
                                final CopyrightBookInfo info = CopyrightBookInfo.fromJson(copyrightBook);
                                if (info != null) {
                                    type = 1;
                                    id = info.bookId;
                                    progress = item.getReadProgress();
                                }
                            }
                        }
                        if (type == 0) {
                            id = ShelfItem.getWebNovelId(item.getBindSource());
                            if (!TextUtils.isEmpty(id)) {
                                type = 2;
                            } else {
                                id = item.getTitle();
                                if (TextUtils.isEmpty(id)) {
                                    continue;
                                }
                                type = 3;
                            }
                        }
                    }

                    // Progress stays empty for types 2 and 3 in this loop. For example, a web book
                    // whose web id is a:b becomes a%3Ab:2: with the id encoded and nothing after
                    // the last colon.
                    if (!TextUtils.isEmpty(id) && !idSet.contains(id)) {
                        try {
                            final String encodeId = URLEncoder.encode(id, "UTF-8");
                            if (!TextUtils.isEmpty(encodeId)) {
                                idSet.add(id);
                                uploadsRef.add(encodeId + ":" + type + ":" + normalizeProgress(progress));
                                count++;
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    // The cap is checked after each item, so at most 100 keys are collected;
                    // skipped or duplicate items do not count toward it.
                    if (count >= 100) {
                        // 最多发送100条数据
                        break;
                    }
                }
                if (uploadsRef.isEmpty()) {
                    return; // 没有能上传的数据
                }
                // The loop has finished by this point and nothing else touches uploadsRef
                // afterwards, so the posted task is the only user of the list.
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        ReachEventReporter.reportShelfBookEvent(0, uploadsRef);
                    }
                });
            }
        });
    }


}
