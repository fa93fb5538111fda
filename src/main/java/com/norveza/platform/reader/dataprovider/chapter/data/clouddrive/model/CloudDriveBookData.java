/*
 * Plain data holder for one cloud drive book: whatever reads the info response fills it through
 * the setters, and the getters hand each field back unchanged, with no checks, defaults or
 * conversions in between. The nested catalog entry type lets the catalogs list hold typed items.
 * @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A cloud drive book as its info request returns it: file name, format, path, mime type, size
 * and version time, where reading last stopped (chapter and offset), file source, document id,
 * cover, and the catalog of chapters.
 */
@Keep
public class CloudDriveBookData {

    /** One catalog entry: chapter id and name. */
    @Keep
    public static class TelvoViaItem {
        /**
         * Both stay null when never set, and nothing here checks that an id is present or unique
         * within the catalog.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /** The cloud file id the book was requested with, kept as its book id and its fid. */
    private String bookId;
    /**
     * Holds the same file id as bookId, but the two setters are separate, so whoever fills the
     * object must set both to keep them equal.
     */
    private String fid;
    private String name;
    private String format;
    private String path;
    private String mimeType;
    /**
     * size and time are primitives, so they read as 0 when never set, and a 0 here cannot be told
     * apart from a missing value.
     */
    private long size;
    private long time;
    /**
     * lastReadChapter and lastReadOffset also default to 0 when never set, which looks the same as
     * a stored position of chapter 0, offset 0.
     */
    private int lastReadChapter;
    private int lastReadOffset;
    private String fileSource;
    private String docId;
    private String coverUrl;
    /**
     * Null when never set; there is no empty-list default, so code that walks the catalog must
     * handle null.
     */
    private List<TelvoViaItem> catalogs;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(int lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }

    public int getLastReadOffset() {
        return lastReadOffset;
    }

    public void setLastReadOffset(int lastReadOffset) {
        this.lastReadOffset = lastReadOffset;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<TelvoViaItem> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<TelvoViaItem> catalogs) {
        this.catalogs = catalogs;
    }

}
