package com.alrivik.feature.homepage;

import android.view.View;

import listener.SafeClickListener;
import app.bridge.SnifferBubbleHolder;

public class HomePageChildListener extends SafeClickListener {

    final HomePage homePage;

    HomePageChildListener(HomePage homePage) {
        this.homePage = homePage;
    }

    @Override
    protected void onSafeClick(View view) {
        // Every click on the sniffer view refreshes the search hint from its file path. That
        // view must be a SnifferBubbleHolder.
        HomePage.searchPresenterOf(homePage).setSearchHint(((SnifferBubbleHolder) HomePage.snifferViewOf(homePage)).getFilePath());
    }
}
