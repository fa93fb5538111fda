package com.bravadex.android.readsdk.bean;

/**
 * One entry of a book's table of contents as the reader sees it: its index in the catalog, the
 * chapter it points to, and an optional anchor inside that chapter (empty to jump to the
 * chapter start).
 */
public class CatalogInfo {

    private int index;
    private int chapterIndex;
    private String anchor;
    /** Where the entry starts in its chapter (character offset; 0 the chapter start). */
    private int offset;

    public CatalogInfo() {
    }

    public CatalogInfo(int index, int chapterIndex, String anchor) {
        this.index = index;
        this.chapterIndex = chapterIndex;
        this.anchor = anchor;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "CatalogInfo{index=" + index + ", chapterIndex=" + chapterIndex + ", anchor=" + anchor + '}';
    }
}
