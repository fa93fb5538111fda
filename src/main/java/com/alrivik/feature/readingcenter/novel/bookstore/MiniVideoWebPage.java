package com.alrivik.feature.readingcenter.novel.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;

import novel.tab.NovelTabInfo;

/**
 * The book store's mini video tab when it is a web page: the tab's page in a novel browser view,
 * shown and selected as the other book store web tabs are.
 */
@SuppressLint({"ViewConstructor"})
public class MiniVideoWebPage extends BookStoreWebPage {

    public MiniVideoWebPage(Context context, NovelTabInfo tabInfo, boolean isActivatePage, String fromSource) {
        super(context, tabInfo, isActivatePage, fromSource);
    }
}
