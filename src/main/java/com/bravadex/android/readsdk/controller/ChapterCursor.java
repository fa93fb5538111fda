package com.bravadex.android.readsdk.controller;

/**
 * A cursor over the text of a chapter, used to walk its pages when counting what they hold: the
 * chapter, and the page and char offset it stands at.
 */
public class ChapterCursor {

    private int chapterIndex = -1;
    private int pageIndex;
    private int charOffset;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getCharOffset() {
        return charOffset;
    }

    /** Puts the cursor on a page of a chapter at the char offset. */
    public void moveTo(int chapterIndex, int pageIndex, int charOffset) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.charOffset = charOffset;
    }

    public void reset() {
        moveTo(-1, 0, 0);
    }
}
