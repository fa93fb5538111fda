package com.alrivik.feature.appwidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cms.CmsConfig;

/**
 * The four book slots the novel widget starts with, before its data arrives: each opens the book
 * city ("book_link") under the name "home" ("book_name"), as the empty slots of a data update do.
 */
public final class RecentBookCache {

    private static final String BOOK_CITY_URL = "http://www.bookcity.example?qk_biz=novel&qk_module=bookcity&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D";

    public static final List<Map<String, String>> books = new ArrayList<>();

    static {
        String link = CmsConfig.getString("cms_app_widget_book_url", BOOK_CITY_URL);
        for (int i = 0; i < 4; i++) {
            Map<String, String> book = new HashMap<>();
            book.put("book_link", link);
            book.put("book_name", "home");
            books.add(book);
        }
    }

    private RecentBookCache() {
    }
}
