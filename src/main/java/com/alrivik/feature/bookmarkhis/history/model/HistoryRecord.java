package com.alrivik.feature.bookmarkhis.history.model;

import app.webvideo.NovelInfo;
import app.webvideo.WebVideoInfo;
import historysync.RemoteSyncItem;

/**
 * One visited page as the web layer reports it (MSG_ADD_HISTORY_RECORD carries it): the URL, the
 * page title, an optional record key of the page, and the novel or video the page shows.
 */
public class HistoryRecord implements RemoteSyncItem {
    private String url;
    private String title;
    private String recordKey;
    private long visitTime;
    private String incognitoFlag = "0";
    private NovelInfo novelInfo;
    private WebVideoInfo webVideoInfo;
    private long syncId;

    public HistoryRecord() {
        this.visitTime = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    /** "1" when the page was visited in incognito mode, else "0". */
    public String getIncognitoFlag() {
        return incognitoFlag;
    }

    public void setIncognitoFlag(String incognitoFlag) {
        this.incognitoFlag = incognitoFlag;
    }

    public NovelInfo getNovelInfo() {
        return novelInfo;
    }

    public void setNovelInfo(NovelInfo novelInfo) {
        this.novelInfo = novelInfo;
    }

    public WebVideoInfo getWebVideoInfo() {
        return webVideoInfo;
    }

    public void setWebVideoInfo(WebVideoInfo webVideoInfo) {
        this.webVideoInfo = webVideoInfo;
    }

    /** The id the sync server gave this record; 0 while it has not been synced. */
    @Override
    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    @Override
    public String toString() {
        return "HistoryRecord{url=" + url + ", title=" + title + ", recordKey=" + recordKey
                + ", visitTime=" + visitTime + "}";
    }
}
