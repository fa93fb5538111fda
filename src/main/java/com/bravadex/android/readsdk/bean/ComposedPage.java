package com.bravadex.android.readsdk.bean;

/**
 * A page produced by laying out a chapter: its chapter, its index in the chapter and the char
 * range of the chapter it holds.
 */
public class ComposedPage extends PageInfo {

    private int chapterIndex;

    public ComposedPage() {
    }

    public ComposedPage(int chapterIndex, int pageIndex, int offset, int length) {
        super(pageIndex, offset, length);
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /** The page's index within its chapter. */
    public int getPageIndex() {
        return getId();
    }
}
