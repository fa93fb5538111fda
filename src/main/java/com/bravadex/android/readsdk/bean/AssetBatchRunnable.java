package com.bravadex.android.readsdk.bean;

/**
 * A rule for inserting pages that runs over a batch of chapters at once: the page rule and the
 * first and last chapter it covers.
 */
public class AssetBatchRunnable extends PageRule {

    private int firstChapter;
    private int lastChapter = Integer.MAX_VALUE;

    public int getFirstChapter() {
        return firstChapter;
    }

    public int getLastChapter() {
        return lastChapter;
    }

    public void setChapterRange(int firstChapter, int lastChapter) {
        this.firstChapter = firstChapter;
        this.lastChapter = lastChapter;
    }

    public boolean coversChapter(int chapterIndex) {
        return chapterIndex >= firstChapter && chapterIndex <= lastChapter;
    }
}
