/*
 * Turns the novel read history into a JSON string for the reading history list page. It reloads
 * the history model and walks a copy of the list from its last element to its first, skipping null
 * and historyType 1 entries. For each remaining entry it builds one object with title, display
 * text, a deeplink and an update flag. The update flag comes from the bookshelf facade when the
 * book is on the shelf, and getting the facade may first create and register the facade manager.
 * The records are wrapped with a page deeplink, and the result is null when no record survives.
 */
package com.alrivik.feature.readingcenter.history;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.uc.application.novel.model.domain.ShelfItem;

import app.bookshelf.facade.BookShelfFacadeManager;
import app.request.DeeplinkRouter;
import app.bookshelf.DelegatingBookShelfFacade;
import app.shelf.identifier.ShelfBookIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读历史列表页的JSON导出器。
 * 提供阅读历史数据的JSON格式导出功能。
 */
public class ReadHistoryJsonExporter {
    /**
     * 构建阅读历史的JSON字符串。
     * 从阅读历史模型中获取数据，转换为JSON格式。
     *
     * @return 包含阅读历史列表的JSON字符串，如果无数据则返回null
     */
    @Nullable
    @WorkerThread
    public static String buildHistoryJson() {
        // Called before getHistoryList, on the calling thread, so the list reflects a fresh load.
        QKNovelReadHistoryModel.getInstance().loadHistory();
        Collection<NovelReadHistoryInfo> rechargeRecords = QKNovelReadHistoryModel.getInstance().getHistoryList();
        if (rechargeRecords == null || rechargeRecords.isEmpty()) {
            return null;
        }
        JSONArray records = new JSONArray();
        // The collection is copied into an ArrayList and the iterator starts at its size, so
        // hasPrevious and previous yield entries from last to first; a collection iterating A, B,
        // C gives a JSON array holding C, B, A.
        ListIterator<NovelReadHistoryInfo> iter = new ArrayList<>(rechargeRecords).listIterator(rechargeRecords.size());
        while (iter.hasPrevious()) {
            NovelReadHistoryInfo info = iter.previous();
            // Entries with historyType 1 are dropped, and every exported record is written with
            // historyType 0.
            if (info == null || info.getHistoryType() == 1) {
                continue;
            }
            JSONObject readHistoryRecord = new JSONObject();
            try {
                readHistoryRecord.put("historyType", 0);
                readHistoryRecord.put("title",info.getBookName());
                readHistoryRecord.put("visitTime",info.getDate());
                // Type 2 always shows the chapter name. Other types show 未读 when the progress is
                // exactly the string 0% and the chapter name otherwise; TextUtils.equals accepts a
                // null progress, which then gets the chapter name.
                if(info.getType() == 2){
                    readHistoryRecord.put("displayInfo",info.getReadableChapterName());
                } else {
                    if (TextUtils.equals("0%", info.getReadProgress())) {
                        readHistoryRecord.put("displayInfo",  "未读");
                    } else {
                        readHistoryRecord.put("displayInfo",info.getReadableChapterName());
                    }
                }
                final HashMap<String, Object> params = new HashMap<>();
                String deeplink;
                // Read type 1 links to the audiobook route with novelId and novelType keys. Any
                // other read type links to open_novel with book_id, type and read_type, so the two
                // routes use different key names for the same book id.
                if (1 == info.getReadType()) {
                    params.put("novelId", info.getBookId());
                    params.put("sqNovelId", info.getSourceBookId());
                    params.put("novelType", String.valueOf(info.getType()));
                    deeplink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel","audiobook", params);
                } else {
                    params.put("book_id", info.getBookId());
                    params.put("sqNovelId", info.getSourceBookId());
                    params.put("type", String.valueOf(info.getType()));
                    params.put("read_type", String.valueOf(info.getReadType()));
                    deeplink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "open_novel", params);
                }
                readHistoryRecord.put("deeplink",deeplink);
                readHistoryRecord.put("bookId",info.getBookId());
                readHistoryRecord.put("sourceBookId",info.getSourceBookId());
                readHistoryRecord.put("readType",info.getReadType());
                readHistoryRecord.put("type",info.getType());
                readHistoryRecord.put("coverUrl",info.getCoverUrl());

                //获取是否更新信息
                // 懒加载书架管理单例（双重检查）
                BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    // The second peek inside the lock stops two threads that both saw null from
                    // each creating and registering a manager.
                    synchronized (BookShelfFacadeManager.getLock()) {
                        facadeManager = BookShelfFacadeManager.peekInstance();
                        if (facadeManager == null) {
                            facadeManager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(facadeManager);
                        }
                    }
                }
                DelegatingBookShelfFacade facade = facadeManager.getFacade();
                ShelfBookIdentifier.Builder identifierBuilder = new ShelfBookIdentifier.Builder();
                identifierBuilder.setBookId(info.getBookId());
                // The shelf lookup uses only bookId; a shelf entry's update flag takes priority
                // over the flag stored in history.
                ShelfItem shelfItem = (ShelfItem) facade.getBook(identifierBuilder.build());
                if (shelfItem != null) {
                    readHistoryRecord.put("isUpdate", shelfItem.getIsUpdate());
                } else {
                    readHistoryRecord.put("isUpdate", info.isUpdate());
                }
                readHistoryRecord.put("state",info.getState());
                readHistoryRecord.put("catalogUrl",info.getCatalogUrl());
                // The record is added only after every put has succeeded, so a JSONException drops
                // the whole record rather than exporting part of it.
                records.put(readHistoryRecord);
            } catch (JSONException ignore) {
            }
        }
        // Returns null rather than an empty array when every entry was filtered out or failed, the
        // same as the empty-history case.
        if (records.length() == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The final shape is an object with pageDeepLink, built without query parameters, and
            // readingHistories holding the records array.
            jsonObject.put("pageDeepLink", ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "bookhostory", null));
            jsonObject.put("readingHistories", records);
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
