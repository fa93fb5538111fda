package com.bravadex.android.bookstore.qk;

import android.content.Context;

import com.bravadex.android.biz_bookstore.BookStoreTabPage;

/**
 * The book store's tab page: its tabs come from the cloud parameter "QuarkBookStoreTopTab", or
 * else from the asset "bookstore_tabsinfo_qk.json".
 */
public class QkBookStoreTabPage extends BookStoreTabPage {
    public static final String CONFIG_KEY = "QuarkBookStoreTopTab";
    public static final String ASSET_FILE = "bookstore_tabsinfo_qk.json";

    public QkBookStoreTabPage(Context context) {
        super(context, CONFIG_KEY, ASSET_FILE);
    }
}
