package com.alrivik.feature.searchweb.webview.features;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;

/**
 * Writes the pages opened from the search result window into the browsing history: a visited page
 * is added with its title, and a later title (or the page's final address) replaces the record
 * found under the page's original address.
 */
public class AttachmentComponent {

    public void addRecord(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HistoryDataManager.getInstance().addHistory(url, TextUtils.isEmpty(title) ? url : title);
    }

    /** Only an existing record is updated; a page never recorded stays out of the history. */
    public void updateRecord(String title, String url, String originalUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(originalUrl)) {
            return;
        }
        HistoryDataManager manager = HistoryDataManager.getInstance();
        HistoryRecord record = manager.findByUrl(originalUrl);
        if (record == null) {
            return;
        }
        manager.deleteByUrl(originalUrl);
        manager.addHistory(url, TextUtils.isEmpty(title) ? url : title);
    }
}
