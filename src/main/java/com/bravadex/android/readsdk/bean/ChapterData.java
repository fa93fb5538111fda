package com.bravadex.android.readsdk.bean;

import android.util.SparseArray;

import java.util.List;

import g8.PageSlot;

/**
 * The paginated data of one chapter as the reader engine holds it: its index and title, how many
 * pages it has, the slot (start char and offset) of each page, how many chars it holds, where it
 * starts and ends in the book's progress, and the lines cached for bookmarks.
 */
public class ChapterData {

    private int chapterIndex = -1;
    private String title;
    private int pageCount;
    private int charCount;
    private boolean complete;
    private float startProgress;
    private float endProgress;
    private final SparseArray<PageSlot> pageSlots = new SparseArray<>();
    private List<BookmarkInfo> bookmarks;

    public ChapterData() {
    }

    public ChapterData(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
    }

    /** True when the page index lies inside this chapter's pages. */
    public boolean hasPage(int pageIndex) {
        return pageIndex >= 0 && pageIndex < pageCount;
    }

    public int getCharCount() {
        return charCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    /** True once the whole chapter has been paginated. */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public float getStartProgress() {
        return startProgress;
    }

    public float getEndProgress() {
        return endProgress;
    }

    public void setProgressRange(float startProgress, float endProgress) {
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    /** Page slots keyed by page index. */
    public SparseArray<PageSlot> getPageSlots() {
        return pageSlots;
    }

    public PageSlot getSlotAt(int pageIndex) {
        return pageSlots.get(pageIndex);
    }

    public void putSlot(int pageIndex, PageSlot slot) {
        pageSlots.put(pageIndex, slot);
        if (pageIndex >= pageCount) {
            pageCount = pageIndex + 1;
        }
    }

    public List<BookmarkInfo> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<BookmarkInfo> bookmarks) {
        this.bookmarks = bookmarks;
    }
}
