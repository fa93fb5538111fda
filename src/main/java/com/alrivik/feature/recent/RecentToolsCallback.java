/*
 * Lets a view receive the recent tool items to display; RecentWindow forwards them to its content
 * view.
 */
package com.alrivik.feature.recent;

import hx1.RecentToolItem;

import java.util.List;

public interface RecentToolsCallback {
    void setRecentTools(List<RecentToolItem> item);
}
