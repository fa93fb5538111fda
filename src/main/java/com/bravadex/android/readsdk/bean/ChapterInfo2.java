/*
 * Holds a listed chapter's index, name and url as plain mutable fields with no checks on any
 * value; BackClickListener reuses it unchanged.
 */
package com.bravadex.android.readsdk.bean;

/**
 * A chapter as listed by the reader: its index, name and url.
 */
public class ChapterInfo2 {

    /**
     * Stays 0 after the no-argument constructor, whereas ChapterContent and ChapterData start
     * their index at -1.
     */
    private int chapterIndex;
    private String chapterName;
    private String chapterUrl;

    public ChapterInfo2() {
    }

    /**
     * Leaves the url null; only setChapterUrl fills it.
     */
    public ChapterInfo2(int chapterIndex, String chapterName) {
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }
}
