package com.bravadex.android.readsdk.bean;

/**
 * The pages of a chapter: how many pages it has and the offset of its first page.
 */
public class PageRange {

    public int pageCount;
    public int offset;

    public PageRange() {
    }

    public PageRange(int pageCount, int offset) {
        this.pageCount = pageCount;
        this.offset = offset;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "PageRange{pageCount=" + pageCount + ", offset=" + offset + '}';
    }
}
