package com.bravadex.android.readsdk.bean;

/**
 * One laid-out page of the book: its id, its index in the list it belongs to (pages are ordered
 * by it), its index within its chapter and its index among all pages of the book.
 */
public class PageContent extends PageParams {

    private String id;
    private int index;
    private int indexInChapter;
    private int globalIndex;

    public PageContent() {
    }

    public PageContent(String id, int index, int indexInChapter, int globalIndex) {
        this.id = id;
        this.index = index;
        this.indexInChapter = indexInChapter;
        this.globalIndex = globalIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndexInChapter() {
        return indexInChapter;
    }

    public void setIndexInChapter(int indexInChapter) {
        this.indexInChapter = indexInChapter;
    }

    public int getGlobalIndex() {
        return globalIndex;
    }

    public void setGlobalIndex(int globalIndex) {
        this.globalIndex = globalIndex;
    }

    @Override
    public String toString() {
        return "PageContent{id=" + id + ", index=" + index + ", indexInChapter=" + indexInChapter
                + ", globalIndex=" + globalIndex + '}';
    }
}
