/*
 * When run, adds the captured URL to the input history through InputHistoryManager.addRecord, with
 * a null second argument.
 */
package com.alrivik.feature.searchpage.main;

import search.inputhistory.InputHistoryManager;

public final class SearchUrlRunnable implements Runnable {
    public final String url;

    public SearchUrlRunnable(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        InputHistoryManager.getInstance().addRecord(this.url, null);
    }
}
