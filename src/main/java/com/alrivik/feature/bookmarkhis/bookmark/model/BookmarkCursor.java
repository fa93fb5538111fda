package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * Where a page of bookmarks ended: the sort keys of its last row (root order, position, create
 * time, id). The next page starts right after that row.
 */
public class BookmarkCursor {
    public final long lastRootOrder;
    public final int lastPosition;
    public final long lastCreateTime;
    public final long lastId;

    public BookmarkCursor(long lastRootOrder, int lastPosition, long lastCreateTime, long lastId) {
        this.lastRootOrder = lastRootOrder;
        this.lastPosition = lastPosition;
        this.lastCreateTime = lastCreateTime;
        this.lastId = lastId;
    }

    @Override
    public String toString() {
        return "BookmarkCursor{rootOrder=" + lastRootOrder + ", position=" + lastPosition
                + ", createTime=" + lastCreateTime + ", id=" + lastId + "}";
    }
}
