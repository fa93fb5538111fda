/*
 * Sends the bookmark and folder counts at most once per calendar day, using a stored timestamp to
 * remember when it last reported. The counts are fixed when the task is built and are read when it
 * runs.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import com.alrivik.business.stat.StatAgent;

import com.alrivik.feature.filepicker.DateFormatUtil;

import app.camera.contract.StrUtil;

import fv2.KeyValueStore;

import java.util.HashMap;

public final class BookmarkCountStatTask implements Runnable {
    public final int bookmarkCount;
    public final int folderCount;

    public BookmarkCountStatTask(int bookmarkCount, int folderCount) {
        this.bookmarkCount = bookmarkCount;
        this.folderCount = folderCount;
    }

    @Override
    public final void run() {
        long lastSyncDay = KeyValueStore.getLong("bookmark_stat_time", 0L);
        // A missing record reads as 0L, and the check compares calendar days rather than a 24-hour
        // span.
        if (!DateFormatUtil.isSameDay(System.currentTimeMillis(), lastSyncDay)) {
            // The timestamp is stored before the event is sent, so a second run on the same day
            // finds it and sends nothing.
            KeyValueStore.putLong("bookmark_stat_time", System.currentTimeMillis());
            HashMap<String, String> args = new HashMap<>();
            args.put("bookmark_count", "" + this.bookmarkCount);
            args.put("folder_count", "" + this.folderCount);
            StatAgent.customWithPage("Page_set_bookmark", 19999, "bookmark_count", null, null, StrUtil.concat3("9456956", "bookmark", "other"),
                    args);
        }
    }
}
