package com.bravadex.android.readsdk.bean;

/**
 * The text of a chapter as handed to the reader to lay out.
 */
public class ChapterContent {

    private int chapterIndex = -1;
    private String content;
    private String title;

    public ChapterContent() {
    }

    public ChapterContent(int chapterIndex, String content) {
        this.chapterIndex = chapterIndex;
        this.content = content;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The chapter title shown above the text. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEmpty() {
        return content == null || content.isEmpty();
    }
}
