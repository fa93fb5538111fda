package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * Where a bookmark goes: the SEP-joined path of its folders ("\u007f\u007f" before each name,
 * none before a reserved PC folder name) and the type given to folders created on the way.
 */
public class BookmarkFolderInfo {
    private final String path;
    private final int type;

    public BookmarkFolderInfo(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
