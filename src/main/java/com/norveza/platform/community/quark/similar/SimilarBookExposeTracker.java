/*
 * Builds the parameter map for the similar-book page's community entry exposure event and sends it
 * through the EventService looked up from ServiceLocator; SimilarFeedListView uses the same book
 * id rules for its click event.
 */
package com.norveza.platform.community.quark.similar;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;

import java.util.HashMap;

import app.service.api.EventService;

import locator.ServiceLocator;

public class SimilarBookExposeTracker {
    public static void trackExpose(@NonNull Books currentBook, int postCount) {
        HashMap<String, String> pageParams = new HashMap<>();
        // 原书籍
        pageParams.put("original_book_name", currentBook.getBookName());
        // A "banquan" book reports its source book id and falls back to its book id when that is
        // empty; any other book reports "web" with its web novel id and falls back to its catalog
        // URL.
        if (currentBook.isNorvezaBook()) {
            pageParams.put("original_book_type", "banquan");
            if (TextUtils.isEmpty(currentBook.getSourceBookId())) {
                pageParams.put("original_book_id", currentBook.getBookId());
            } else {
                pageParams.put("original_book_id", currentBook.getSourceBookId());
            }
        } else {
            pageParams.put("original_book_type", "web");
            if (TextUtils.isEmpty(currentBook.getWebNovelId())) {
                pageParams.put("original_book_id", currentBook.getCatalogUrl());
            } else {
                pageParams.put("original_book_id", currentBook.getWebNovelId());
            }
        }
        // The post count is sent as a decimal string, for example "0" when the empty page is
        // shown.
        pageParams.put("post_cnt", String.valueOf(postCount));
        ServiceLocator.get(EventService.class).trackExposure(
                "page_similar_book", "page_similar_book",
                "page_similar_book_community_entry_expose", pageParams);
    }
}
