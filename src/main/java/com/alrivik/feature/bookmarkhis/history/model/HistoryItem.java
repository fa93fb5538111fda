package com.alrivik.feature.bookmarkhis.history.model;

import app.webvideo.NovelInfo;
import app.webvideo.WebVideoInfo;

/**
 * One row of the history list: a visited URL with its title and visit time, plus the selection
 * state used while the list is in edit mode.
 */
public class HistoryItem {
    private final String url;
    private String title;
    private long time;
    private String incognitoFlag = "0";
    private HistoryRecord record;
    private boolean selected;
    /** The kind of row; a row of kind 1001 shows only the host of its URL. 0 for a plain page. */
    private int type;

    public HistoryItem(String url, String title, long time) {
        this.url = url;
        this.title = title;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Visit time in milliseconds. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** "1" when the visit happened in incognito mode. */
    public String getIncognitoFlag() {
        return incognitoFlag;
    }

    public void setIncognitoFlag(String incognitoFlag) {
        this.incognitoFlag = incognitoFlag;
    }

    /** The exposure record bound to this row, or null when none has been bound yet. */
    public HistoryRecord getRecord() {
        return record;
    }

    public void setRecord(HistoryRecord record) {
        this.record = record;
    }

    /** The title to show: the page title, or the URL when the page has none. */
    public String getDisplayTitle() {
        return title == null || title.isEmpty() ? url : title;
    }

    /** Visit time in milliseconds; the same as getTime. */
    public long getVisitTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The novel the bound record's page shows, or null. */
    public NovelInfo getNovelInfo() {
        return record != null ? record.getNovelInfo() : null;
    }

    /** The video the bound record's page shows, or null. */
    public WebVideoInfo getVideoInfo() {
        return record != null ? record.getWebVideoInfo() : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "HistoryItem{url=" + url + ", title=" + title + ", time=" + time + "}";
    }
}
