/*
 * Carries a bookmark sync reply: the last fetch time, the last group-change fetch time, the
 * bookmark list and the shelf-group list, each list possibly null. Values are only held and
 * returned through plain getters and setters, with no checks or defaults.
 */
package com.uc.application.novel.cloudsync.service;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.cloudsync.SyncBookGroup;
import com.uc.application.novel.cloudsync.SyncBookmark;

import java.util.List;

@Keep
public class SyncBookmarkResponse {
    /**
     * 上次同步时间
     */
    private long lastFetchTime;
    /**
     * 上次同步分组更改时间
     */
    private long lastFetchGroupTime;

     /**
     * 书签集合
     */
    @Nullable
    private List<SyncBookmark> bookmarks;

    /**
     * 书架分组集合
     */
    @Nullable
    private List<SyncBookGroup> groups;

    /**
     * May be null when no bookmarks were set; callers must check before iterating.
     */
    @Nullable
    public List<SyncBookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * May be null when no groups were set, separately from bookmarks.
     */
    @Nullable
    public List<SyncBookGroup> getGroups() {
        return groups;
    }

    public long getLastFetchGroupTime() {
        return lastFetchGroupTime;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public void setBookmarks(@Nullable List<SyncBookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setGroups(@Nullable List<SyncBookGroup> groups) {
        this.groups = groups;
    }

    public void setLastFetchGroupTime(long lastFetchGroupTime) {
        this.lastFetchGroupTime = lastFetchGroupTime;
    }

    public void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists are printed through their own toString, and a null list prints as null.
        return "SyncBookmarkResponse{" +
            "lastFetchTime=" + lastFetchTime +
            ", lastFetchGroupTime=" + lastFetchGroupTime +
            ", bookmarks=" + bookmarks +
            ", groups=" + groups +
            '}';
    }
}
