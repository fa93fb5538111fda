/*
 * Model of one novel reading-history entry, filled from JSON by the @JSONField keys, that provides
 * its deeplink and a display name through RecentSource.
 */
package com.alrivik.feature.recent.model;

import android.text.TextUtils;

import com.uc.application.novel.netcore.json.JSONField;

import dx1.RecentSource;

public class NovelHistoryItem implements RecentSource {
    @JSONField("bookId")
    public String bookId;
    @JSONField("title")
    public String title;
    @JSONField("displayInfo")
    public String displayInfo;
    @JSONField("visitTime")
    public long visitTime;
    @JSONField("deeplink")
    public String deeplink;

    @Override
    public String getDeeplink() {
        return deeplink;
    }

    @Override
    public String getDisplayName() {
        // The two fields are joined only when displayInfo is non-empty. For example, title "Book"
        // with info "Ch 3" gives "Book - Ch 3".
        if (!TextUtils.isEmpty(displayInfo)) {
            return title + " - " + displayInfo;
        }
        return title;
    }
}
