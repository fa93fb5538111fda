package com.alrivik.feature.readingcenter.bookshelf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.DeeplinkRouter;

/**
 * The books of the local bookshelf that the novel desktop widget shows: the most recently read
 * first, each with its title, cover and the deeplink that opens it in the reader.
 */
public class NovelAppWidgetDataSource {

    /**
     * A JSON array of at most {@code count} books ("title", "cover", "deepLink", "isRecommend"
     * false); "" when the shelf has none. Reads the database, so it runs off the UI thread.
     */
    public String queryRecentBooks(int count) {
        List<ShelfItem> items = BookShelfManager.getInstance().queryAllItems();
        if (items == null || items.isEmpty() || count <= 0) {
            return "";
        }
        List<ShelfItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> Long.compare(b.getLastReadTime(), a.getLastReadTime()));
        JSONArray result = new JSONArray();
        for (ShelfItem item : sorted) {
            if (result.size() >= count) {
                break;
            }
            Map<String, Object> args = new HashMap<>();
            args.put("bookId", item.getBookId());
            JSONObject book = new JSONObject();
            book.put("title", item.getTitle());
            book.put("cover", item.getCoverUrl());
            book.put("deepLink", ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "open_reader", args));
            book.put("isRecommend", false);
            result.add(book);
        }
        return result.isEmpty() ? "" : result.toJSONString();
    }
}
