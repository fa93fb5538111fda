package com.alrivik.feature.searchpage.main;

import app.search.url.SearchUrlBuilder;
import searchkeyboard.SearchKeyboardCallback;

/**
 * Exit transition callback of the search page leaving towards the web window: once the page
 * has gone, the search session's query state shared in SearchUrlBuilder is cleared.
 */
public class ExitToWebCallback implements SearchKeyboardCallback {
    @Override
    public void onAnimEnd() {
        SearchUrlBuilder.getInstance().clearQueryState();
    }
}
