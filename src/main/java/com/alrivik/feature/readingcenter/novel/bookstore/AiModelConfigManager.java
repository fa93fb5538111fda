package com.alrivik.feature.readingcenter.novel.bookstore;

import java.util.HashMap;

import callback.TemplateInitListener;

/**
 * Told once the book store page's first templates are shown: records the two launch times in the
 * page's performance trace and lets the page preload.
 */
final class AiModelConfigManager implements TemplateInitListener {
    private final BookStoreState.BookItemCreator page;

    AiModelConfigManager(BookStoreState.BookItemCreator page) {
        this.page = page;
    }

    @Override
    public void onInitFinished(long t1, long t2) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("t1", String.valueOf(t1));
        extras.put("t2", String.valueOf(t2));
        BookStoreNativePagePerformanceStat.getInstance().addExtras(extras);
        page.onPreload();
    }
}
