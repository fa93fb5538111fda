package com.alrivik.feature.recent.model;

import java.util.List;

/**
 * The novel reading history as JSON (ReadHistoryJsonExporter): the link of the history page and
 * the books read, the latest first.
 */
public class NovelHistoryJsonBean {
    public String pageDeepLink;
    public List<NovelHistoryItem> readingHistories;
}
