package com.bravadex.android.readsdk.bean;

/**
 * One entry of a book's catalog: the chapter it opens, its name and url, the kind of book, and
 * its pay flags (bit 2 set for a chapter that must be paid for).
 */
public class ReadCatalogInfo {

    public static final int PAY_FLAG_PAY = 2;

    private int chapterIndex;
    private String chapterName;
    private String chapterUrl;
    private int bookType;
    private int payFlags;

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

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getPayFlags() {
        return payFlags;
    }

    public void setPayFlags(int payFlags) {
        this.payFlags = payFlags;
    }

    public boolean isPayChapter() {
        return (payFlags & PAY_FLAG_PAY) == PAY_FLAG_PAY;
    }
}
