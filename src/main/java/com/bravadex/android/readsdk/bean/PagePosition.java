package com.bravadex.android.readsdk.bean;

/**
 * Where a bookmark falls inside its chapter: the page index and the char offset on that page.
 */
public class PagePosition {

    public final int pageIndex;
    public final int offset;

    public PagePosition(int pageIndex, int offset) {
        this.pageIndex = pageIndex;
        this.offset = offset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "PagePosition{pageIndex=" + pageIndex + ", offset=" + offset + "}";
    }
}
