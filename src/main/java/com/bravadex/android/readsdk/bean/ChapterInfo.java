package com.bravadex.android.readsdk.bean;

/**
 * A position in the book as the reader resolves it: the chapter index and the character offset
 * within the chapter (of a page start, a bookmark or a named chapter). A negative offset means
 * the offset is not known.
 */
public class ChapterInfo {

    private int chapterIndex;
    private int offset;

    public ChapterInfo() {
    }

    public ChapterInfo(int chapterIndex, int offset) {
        this.chapterIndex = chapterIndex;
        this.offset = offset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "ChapterInfo{chapterIndex=" + chapterIndex + ", offset=" + offset + '}';
    }
}
